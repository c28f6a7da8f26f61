/*
 * A (View) -> Unit click action that starts the 孝心值 log page through the held fragment, ignoring
 * the view.
 */
package com.fentera.jpj.module

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.module.integral.IntegralLogActivity

/**
 * Opens the 孝心值 log.
 */
class IntegralLogClick(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.startActivity(Intent(fragment.context, IntegralLogActivity::class.java))
    }
}
