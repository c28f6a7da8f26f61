package com.fentera.jpj.module

import android.view.View
import android.widget.TextView

/**
 * A row of the account security page (style 2): the platform icon, its name, the bind state or
 * account that onBind writes on the right, and the arrow.
 */
class AccountBindItem(
    label: String,
    iconRes: Int,
    onBind: (TextView) -> Unit,
    onClick: (View) -> Unit
) : BtnItem(label, STYLE_2, onClick) {
    val icon: Int = iconRes
    val initRightText: (TextView) -> Unit = onBind
}
