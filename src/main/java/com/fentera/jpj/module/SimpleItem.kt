package com.fentera.jpj.module

import android.view.View

/**
 * A plain settings row (style 2): the title and the arrow.
 */
class SimpleItem(
    title: String,
    onClick: (View) -> Unit
) : BtnItem(title, STYLE_2, onClick)
