/*
 * Shows the current user's sex as text from SexTextHelper.format. It receives null when there is
 * no user.
 */
package com.fentera.jpj.module

import android.widget.TextView
import com.fentera.jpj.base.App
import com.fentera.jpj.util.SexTextHelper

val SexTextSetter = { it: TextView -> setSexText(it) }
private fun setSexText(it: TextView) {
    val bean = App.instance.currentUser()
    it.text = SexTextHelper.format(bean?.sex)
}
