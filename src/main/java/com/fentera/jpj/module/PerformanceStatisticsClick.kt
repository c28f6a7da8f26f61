/*
 * A (View) -> Unit click action that starts the performance statistics page through the held
 * fragment, ignoring the clicked view.
 */
package com.fentera.jpj.module

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.module.wallet.PerformanceStatisticsActivity

/**
 * Opens the performance statistics.
 */
class PerformanceStatisticsClick(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.startActivity(Intent(fragment.context, PerformanceStatisticsActivity::class.java))
    }
}
