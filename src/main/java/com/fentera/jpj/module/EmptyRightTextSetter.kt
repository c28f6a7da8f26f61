/*
 * Clears a given TextView by setting its text to an empty string.
 */
package com.fentera.jpj.module

import android.widget.TextView

val EmptyRightTextSetter = { it: TextView -> clearRightText(it) }

private fun clearRightText(tvRight: TextView) {
    tvRight.text = ""
}
