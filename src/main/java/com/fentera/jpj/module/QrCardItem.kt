package com.fentera.jpj.module

import android.view.View

/**
 * The "QR card" settings row (style 2): a QR icon and the arrow on the right.
 */
class QrCardItem(
    label: String,
    onClick: (View) -> Unit
) : BtnItem(label, STYLE_2, onClick)
