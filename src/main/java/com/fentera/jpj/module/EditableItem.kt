package com.fentera.jpj.module

import android.view.View
import android.widget.TextView

/**
 * A settings row (style 2) whose value onBind writes on the right, with the arrow: tapping it edits
 * the value.
 */
class EditableItem(
    label: String,
    onBind: (TextView) -> Unit,
    onClick: (View) -> Unit
) : BtnItem(label, STYLE_2, onClick) {
    val initRightText: (TextView) -> Unit = onBind
}
