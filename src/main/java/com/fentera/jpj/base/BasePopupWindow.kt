/*
 * Base for full-screen bottom sheets. The constructor inflates the subclass layout, runs initView
 * and then addViewListener, and installs a touch listener that closes the sheet on taps above the
 * panel. onShow anchors the sheet at the bottom of the activity and dims its window, and every
 * dismiss restores full brightness. initView runs inside the superclass constructor, before the
 * subclass's own property initializers have run.
 */
package com.fentera.jpj.base

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 底部弹出的PopupWindow：占满屏幕，面板在底部，点面板以上的空白处关闭；显示时调暗所在界面.
 * The layout is inflated and initView/addViewListener run in the constructor, so a subclass's
 * init block already finds its views.
 */
abstract class BasePopupWindow(val activity: Activity) : PopupWindow(activity) {

    init {
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView(contentView)
        addViewListener()
        // The listener is installed last, after the subclass hooks, so that touches on the blank
        // area above the panel reach it.
        contentView.setOnTouchListener(OutsideTouchListener())
    }

    /**
     * 布局id.
     */
    abstract fun getLayoutId(): Int

    /**
     * 底部面板的id：点在它上方的空白处会关闭弹窗.
     */
    abstract fun getRecyclerViewId(): Int

    /**
     * 找控件，在 contentView 上取得.
     */
    fun <T : View> findView(id: Int): T = contentView.findViewById(id)

    /**
     * 布局加载后取得控件.
     */
    abstract fun initView(contentView: View?)

    /**
     * 在 initView 之后设置监听.
     */
    open fun addViewListener() {

    }

    /**
     * 在所在界面的底部显示，界面调暗.
     */
    open fun onShow() {
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        // A value of 0.5 dims the host window to half opacity until onDismissed sets it back to 1.
        setBackgroundAlpha(0.5f)
    }

    override fun dismiss() {
        super.dismiss()
        // Because dismiss itself is overridden, every close path, the outside-touch one included,
        // restores the brightness.
        onDismissed()
    }

    /**
     * 关闭后恢复界面的亮度.
     */
    open fun onDismissed() {
        setBackgroundAlpha(1f)
    }

    private fun setBackgroundAlpha(alpha: Float) {
        val attributes = activity.window.attributes
        attributes.alpha = alpha
        activity.window.attributes = attributes
    }

    private inner class OutsideTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // If the panel can't be found, the touch is left unhandled.
            val panel = contentView.findViewById<View>(getRecyclerViewId()) ?: return false
            // The panel's top in contentView's coordinates, summed over its parents.
            var top = 0
            var view: View? = panel
            while (view != null && view !== contentView) {
                // Example: a panel at top 40 inside a frame at top 600 gives 640. An up event at y
                // 500 dismisses the sheet; one at y 700 does not.
                top += view.top
                view = view.parent as? View
            }
            if (event.action == MotionEvent.ACTION_UP && event.y < top) {
                dismiss()
            }
            // Once the panel is found, every touch that reaches contentView is consumed, including
            // touches at or below the panel top.
            return true
        }
    }
}
