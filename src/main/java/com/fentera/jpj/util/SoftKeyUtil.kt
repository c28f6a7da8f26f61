/*
 * Wraps InputMethodManager to show, hide and toggle the soft keyboard. Hiding goes through a
 * view's window token, so hideKeyboard first picks the focused view or else the window's decor
 * view. Showing requests focus on the target view before asking for the keyboard.
 */
package com.fentera.jpj.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘的显示和隐藏（键盘开合的监听在 tool/KeyboardTool）.
 */
object SoftKeyUtil {

    /**
     * 隐藏界面上的软键盘.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // With a null activity or no window, the elvis chain returns and nothing is hidden.
        val view = activity?.currentFocus ?: activity?.window?.decorView ?: return
        hideKeyboardFromView(view)
    }

    /**
     * 让输入框取得焦点并弹出软键盘.
     */
    @JvmStatic
    fun showKeyboard(activity: Activity?, view: View) {
        // The activity is used when given, and otherwise the view's own context supplies the
        // service.
        val imm = (activity ?: view.context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested first because the keyboard is shown for the focused input view.
        view.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 隐藏这个控件所在窗口的软键盘.
     */
    @JvmStatic
    fun hideKeyboardFromView(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 软键盘开着就收起，否则为这个输入框弹出.
     */
    @JvmStatic
    fun toggleKeyboard(activity: Activity?, view: View) {
        val imm = (activity ?: view.context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The hide call's boolean result picks the branch: true ends the toggle, and false goes on
        // to showKeyboard.
        if (!imm.hideSoftInputFromWindow(view.windowToken, 0)) {
            showKeyboard(activity, view)
        }
    }
}
