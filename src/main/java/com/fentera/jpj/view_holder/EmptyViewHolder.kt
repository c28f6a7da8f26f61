/*
 * Shows one drawable resource inside a plain FrameLayout; the image view is created and added
 * once, in the constructor.
 */
package com.fentera.jpj.view_holder

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

class EmptyViewHolder(context: Context,@DrawableRes imgRes:Int) : FrameLayout(context) {

    init {
        AppCompatImageView(context).apply {
            setImageResource(imgRes)
            addView(this)
        }
    }
}
