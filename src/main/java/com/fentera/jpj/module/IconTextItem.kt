package com.fentera.jpj.module

import android.view.View
import android.widget.TextView

/**
 * A row of the Mine list (style 1): icon, label, the red tip that onBind sets up and an optional
 * grey description on the right.
 */
class IconTextItem(
    label: String,
    iconRes: Int,
    onBind: (TextView) -> Unit,
    onClick: (View) -> Unit,
    description: String? = null
) : BtnItem(label, STYLE_1, onClick) {
    val icon: Int = iconRes
    val initTip: (TextView) -> Unit = onBind
    val rightInfo: String? = description
}
