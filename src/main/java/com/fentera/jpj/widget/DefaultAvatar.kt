/*
 * A rounded image view whose corner radius is fixed at 6dp, converted to pixels for the screen
 * density at construction.
 */
package com.fentera.jpj.widget

import android.content.Context
import android.util.AttributeSet
import com.fentera.jpj.tool.UISizeTool
import com.makeramen.roundedimageview.RoundedImageView

class DefaultAvatar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int =0) : RoundedImageView(context, attrs, defStyle) {
    init {
        cornerRadius = UISizeTool.dpToPx(context, 6.0f).toFloat()
    }
}
