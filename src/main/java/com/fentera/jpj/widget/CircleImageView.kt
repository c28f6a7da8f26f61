/*
 * A RoundedImageView with oval mode switched on in its constructor, so its image is drawn clipped
 * to an oval.
 */
package com.fentera.jpj.widget

import android.content.Context
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 圆形头像。
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RoundedImageView(context, attrs, defStyle) {
    init {
        isOval = true
    }
}
