/*
 * Shows the current user's mobile number in a TextView. This private setRightText is visible only
 * in this file, so it does not clash with the one of the same name elsewhere.
 */
package com.fentera.jpj.module

import android.widget.TextView
import com.fentera.jpj.base.App

val MobileRightTextSetter = { it: TextView -> setRightText(it) }
private fun setRightText(tvRight: TextView) {
    val userBean = App.instance.currentUser()
    tvRight.text = userBean?.mobile
}
