/*
 * Shows the current user's nick in a TextView, which is left empty when there is no user.
 */
package com.fentera.jpj.module

import android.widget.TextView
import com.fentera.jpj.base.App

val NickTextSetter = { it: TextView -> setUserInfoText(it) }
private fun setUserInfoText(it: TextView) {
    val bean = App.instance.currentUser()
    it.text = bean?.nick
}
