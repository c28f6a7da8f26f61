/*
 * Draws thin dividers between RecyclerView rows, inset 16dp from both edges. getItemOffsets
 * reserves one pixel above every item except adapter position 0. onDrawOver paints a one-pixel
 * line in that gap, at the top of each visible child after the first. The constructor flag leaves
 * out the line above the last visible child, for lists that end in a load-more row.
 */
package com.fentera.jpj.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.tool.UISizeTool

/**
 * @des 清单列表分割线,要求高度颜色,宽度padding
 **/
class DefaultItemDecoration(private val haveLoadMore: Boolean) : RecyclerView.ItemDecoration() {
    private val defaultPaddingStart = UISizeTool.dpToPx(App.instance, 16f)
    private val defaultPaddingEnd = defaultPaddingStart
    private val paint = Paint(0)
    private val rect = Rect()

    init {
        paint.color = ContextCompat.getColor(App.instance, R.color.default_down_line_color)
        paint.style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position != 0) {
            outRect.top = 1
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        rect.setEmpty()
        rect.left = defaultPaddingStart
        rect.right = parent.width - defaultPaddingEnd
        val lastIndex = parent.childCount - 1
        // The range starts at 1, so no line is drawn above the first visible child. With one child
        // or none the range is empty and nothing is drawn.
        for (i in 1..lastIndex) {
            val view = parent.getChildAt(i)
            if (i == lastIndex && haveLoadMore) {
                break
            }
            rect.top = view.top
            rect.bottom = rect.top + 1
            canvas.drawRect(rect, paint)
            if (i == lastIndex) {
                break
            }
        }
    }
}
