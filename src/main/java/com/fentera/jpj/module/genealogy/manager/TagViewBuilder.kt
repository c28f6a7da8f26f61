/*
 * Builds one generation-character tag as a TextView for a FlexboxLayout parent; each call to
 * build() creates a new view, and every size comes from one 6dp unit.
 */
package com.fentera.jpj.module.genealogy.manager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fentera.jpj.R
import com.fentera.jpj.tool.UISizeTool
import com.google.android.flexbox.FlexboxLayout

/**
 * 家系世代（字辈）中的一个字，显示为一个标签。
 */
class TagViewBuilder(private val context: Context, private val text: String) {

    fun build(): View {
        // One 6dp unit in pixels. Horizontal padding is twice that (12dp), while vertical padding,
        // top margin and end margin are one unit each, so wrapped tags keep even gaps.
        val padding = UISizeTool.dpToPx(context, 6f)
        return TextView(context).apply {
            text = this@TagViewBuilder.text
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            setBackgroundResource(R.drawable.bg_genealogy_tag)
            setPadding(padding * 2, padding, padding * 2, padding)
            layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, padding, padding, 0) }
        }
    }
}
