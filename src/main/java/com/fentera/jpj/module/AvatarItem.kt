package com.fentera.jpj.module

import android.view.View
import android.widget.ImageView

/**
 * The avatar row of the personal information page (style 3); onBind loads the picture.
 */
class AvatarItem(
    label: String,
    onBind: (ImageView) -> Unit,
    onClick: (View) -> Unit
) : BtnItem(label, STYLE_3, onClick) {
    val initHead: (ImageView) -> Unit = onBind
}
