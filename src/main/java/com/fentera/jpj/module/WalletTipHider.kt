/*
 * Hides a given TextView by setting it to GONE, so it takes no layout space.
 */
package com.fentera.jpj.module

import android.view.View
import android.widget.TextView

val WalletTipHider = { it: TextView -> hideItem(it) }
private fun hideItem(it: TextView) {
    it.visibility = View.GONE
}
