package com.fentera.jpj.module

import android.widget.TextView
import com.fentera.jpj.base.App
import com.fentera.jpj.util.AmountHelper

val AmountTextSetter = { it: TextView -> setUserAmountText(it) }
private fun setUserAmountText(it: TextView) {
    val bean = App.instance.currentUser()
    // Reads the current user on each call, so it must be reapplied after the user changes.
    it.text = AmountHelper.format(bean?.sex)
}
