package com.fentera.jpj.module

import android.view.View

/**
 * A button row of the wallet page (style 4): icon and text.
 */
class WalletItem(
    text: String,
    resId: Int,
    onClick: (View) -> Unit
) : BtnItem(text, STYLE_4, onClick) {
    val icon: Int = resId
}
