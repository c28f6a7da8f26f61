/*
 * Helpers that inflate layouts and make room for the status bar. One way sets a view's height to
 * the status-bar height; the other gives the view a top margin of that height.
 * adjustHeightForStatusBar queues its change with view.post, so the change runs later on the UI
 * thread. applyTopMargin acts at once and needs the view's layout params already set.
 */
package com.fentera.jpj.tool

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.fentera.jpj.util.StatusBarUtil
import com.luck.picture.lib.tools.ScreenUtils

object UITool {
    /**
     * 获取inflate 对象
     */
    fun inflateView(context: Context?, id: Int): View? {
        // With a null root, the inflated root's layout_* attributes are not turned into
        // LayoutParams.
        return LayoutInflater.from(context).inflate(id, null)
    }

    /**
     * 获取inflate 对象
     */
    fun inflateViewWithRoot(context: Context?, id: Int, rootView: ViewGroup): View? {
        // Because attachToRoot is false, rootView only supplies the LayoutParams type, and the
        // caller must add the view itself.
        return LayoutInflater.from(context).inflate(id, rootView, false)
    }

    /**
     * 动态设置状态栏高度
     */
     fun adjustHeightForStatusBar(context: Context?, view: View) {
        view.post(StatusBarHeightRunnable(view, context))
    }

    class StatusBarHeightRunnable constructor(val view: View, val context: Context?): Runnable {
        override fun run() {
            val layoutParams = view.layoutParams
            // Only the height is replaced; width and margins keep their current values.
            layoutParams.height = StatusBarUtil.getStatusBarHeight(context)
            view.layoutParams = layoutParams
        }

    }

    /**
     * 给view的顶部添加状态栏高度的margin
     */
    fun applyTopMargin(view: View) {
        // Below API 19 the view is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        var layoutParams = view.layoutParams
        // Only these four LayoutParams types get the margin; any other type is written back
        // unchanged.
        if (layoutParams is FrameLayout.LayoutParams) {
            (layoutParams as FrameLayout.LayoutParams).topMargin = ScreenUtils.getStatusBarHeight(view.context)
        } else if (layoutParams is LinearLayout.LayoutParams) {
            (layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.getStatusBarHeight(view.context)
        } else if (layoutParams is RelativeLayout.LayoutParams) {
            (layoutParams as RelativeLayout.LayoutParams).topMargin = ScreenUtils.getStatusBarHeight(view.context)
        } else if (layoutParams is ConstraintLayout.LayoutParams) {
            (layoutParams as ConstraintLayout.LayoutParams).topMargin= ScreenUtils.getStatusBarHeight(view.context)
        }
        // Reassigning the params requests a new layout, so the new margin takes effect.
        view.layoutParams = layoutParams
    }
}
