/*
 * Draws row dividers for a RecyclerView and skips rows tagged as headers. Each item after position
 * 0 gets one pixel of top offset. onDrawOver paints a two-pixel line along the bottom of each
 * visible child, indented on the left and running to the right edge. Children tagged
 * "friend_title" or "top_view" get no line, and neither does the last visible child.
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
 * @des 仅通讯录页面,标题下面有个header,需要跳过
 **/
class FriendListItemDecoration : RecyclerView.ItemDecoration() {
    private val defaultPaddingStart = UISizeTool.dpToPx(App.instance, 16f)
    private var defaultPaddingEnd = 0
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
        // The left inset is 4.5 times the 16dp padding, i.e. 72dp. At 3x density that is 48 * 4 +
        // 24 = 216 px.
        rect.left = defaultPaddingStart * 4 + defaultPaddingStart / 2
        rect.right = parent.width - defaultPaddingEnd
        val lastIndex = parent.childCount - 1
        for (i in 0..lastIndex) {
            val view = parent.getChildAt(i)
            // A tagged header never draws; it only decides whether the loop stops or moves on to
            // the next child.
            when (view.tag?.toString()) {
                "friend_title", "top_view" -> {
                    if (i == lastIndex) {
                        break
                    } else {
                        continue
                    }
                }
            }
            // no divider below the last child
            if (i == lastIndex) {
                break
            }
            rect.bottom = view.bottom
            rect.top = rect.bottom - 2
            canvas.drawRect(rect, paint)
        }
    }
}
