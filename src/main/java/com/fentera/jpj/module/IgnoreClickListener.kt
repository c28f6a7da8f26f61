/*
 * A View handler that takes the view and does nothing with it.
 */
package com.fentera.jpj.module

import android.view.View

val IgnoreClickListener = { it: View -> ignoreClick(it) }
private fun ignoreClick(it: View) {
    // Intentionally does nothing
}
