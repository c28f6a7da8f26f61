/*
 * Detects the soft keyboard opening and closing for an activity by watching global layout changes
 * of its content view. KeyboardLayoutListener compares the window's visible area with the root
 * view's height and notifies a KeyboardStateListener only when the state changes.
 * ActivityLifecycleWatcher removes that layout listener when the activity is destroyed.
 */
package com.fentera.jpj.tool

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.fentera.jpj.callback.ActivityLifecycleAdapter

object KeyboardTool {

    private val keyboardHeightRatio = 0.15
    private fun getContentView(activity: Activity): View {
        // The first child of android.R.id.content is the activity's own layout root.
        return (activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)
    }
    fun addKeyboardListener(activity: Activity, listener: KeyboardStateListener) {
        val contentView = getContentView(activity)
        val keyboardLayoutListener = KeyboardLayoutListener(contentView, listener)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)

        // 保证activity销毁时能同时销毁监听，不然会造成内存泄漏
        activity.application.registerActivityLifecycleCallbacks(
            ActivityLifecycleWatcher(
                contentView,
                keyboardLayoutListener,
                activity,
                activity
            )
        )
    }

    interface KeyboardStateListener {
        fun onKeyboardStateChanged(isOpen: Boolean)
    }

    class ActivityLifecycleWatcher(
        private val view: View,
        private val layoutListener: KeyboardLayoutListener,
        private val activity: Activity,
        activity1: Activity
    ) : ActivityLifecycleAdapter(activity1) {
        override fun onActivityDestroyed() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    class KeyboardLayoutListener(

        private val view: View,
        private val listener: KeyboardStateListener
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Reused on every layout pass rather than allocated each time.
         */
        private val visibleFrame = Rect()
        /**
         * Starts closed, so the first callback fires only once the keyboard is seen open.
         */
        private var isKeyboardOpen = false
        override fun onGlobalLayout() {
            view.getWindowVisibleDisplayFrame(visibleFrame)
            val heightDifference = view.rootView.height - visibleFrame.height()
            // With a 2000 px root, a visible frame of 1200 px leaves 800 px, over the 300 px
            // threshold, so the keyboard counts as open. A frame of 1900 px leaves 100 px, so it
            // counts as closed.
            val isOpen = heightDifference > view.rootView.height * keyboardHeightRatio

            if (isOpen != isKeyboardOpen) {
                isKeyboardOpen = isOpen
                listener.onKeyboardStateChanged(isOpen)
            }
        }
    }
}
