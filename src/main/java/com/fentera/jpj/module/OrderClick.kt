package com.fentera.jpj.module

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.module.invoice.order.OrderActivity

/**
 * Opens the order list where an invoice is requested.
 */
class OrderClick(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.startActivity(Intent(fragment.context, OrderActivity::class.java))
    }
}
