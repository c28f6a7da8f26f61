/*
 * Shows the current user's full name in a TextView, which is left empty when there is no user.
 */
package com.fentera.jpj.module

import android.widget.TextView
import com.fentera.jpj.base.App

val FullNameTextSetter = { it: TextView -> setUserInfoText(it) }
private fun setUserInfoText(it: TextView) {
    val bean = App.instance.currentUser()
    it.text = bean?.fullName
}
