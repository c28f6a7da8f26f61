/*
 * Styles the activity's status bar by combining window flags, the status bar color and system UI
 * flags on the decor view. Each method that sets a color first clears translucent status and
 * enables drawing the bar background, because the color is only drawn with that flag. Layout and
 * light-text flags go through addSystemUiFlags, which ORs them into the current value and so never
 * removes a flag set earlier. applyStatusBarStyle chains setTransparent and
 * setStatusTextLightMode, and the second call only adds flags.
 */
package com.fentera.jpj.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt

/**
 * 状态栏：颜色、透明（内容画到状态栏下面）和文字图标的深浅.
 */
object StatusBarUtil {

    /**
     * 透明状态栏，页面内容从屏幕顶端开始画.
     */
    @JvmStatic
    fun setTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets content draw under the transparent bar, and LAYOUT_STABLE keeps
        // the insets the same when system bars show or hide.
        addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /**
     * 浅色状态栏（深色文字图标），页面内容从屏幕顶端开始画.
     */
    @JvmStatic
    fun setStatusTextLightMode(activity: Activity) {
        addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or lightStatusBarFlag())
    }

    /**
     * 白色状态栏配深色文字图标，页面内容在状态栏下方.
     */
    @JvmStatic
    fun setStatusTextLightModeNotFullScreen(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        addSystemUiFlags(activity, lightStatusBarFlag())
    }

    /**
     * 全屏页面的默认样式：透明状态栏配深色文字图标. Can run before setContentView.
     */
    @JvmStatic
    fun applyStatusBarStyle(activity: Activity) {
        setTransparent(activity)
        setStatusTextLightMode(activity)
    }

    /**
     * 状态栏颜色；alpha 为叠加的黑色（0 为原色，255 为全黑）.
     */
    @JvmStatic
    fun setColor(activity: Activity, @ColorInt color: Int, alpha: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // keep is the share of the original color left after the black overlay: alpha 0 keeps 1,
        // alpha 255 keeps 0, and alpha 51 keeps 0.8, so red 200 becomes 200 * 0.8 + 0.5 = 160.5,
        // which toInt truncates to 160; the added 0.5 rounds to the nearest value.
        val keep = 1 - alpha / 255f
        window.statusBarColor = Color.rgb(
            (Color.red(color) * keep + 0.5f).toInt(),
            (Color.green(color) * keep + 0.5f).toInt(),
            (Color.blue(color) * keep + 0.5f).toInt()
        )
    }

    /**
     * 状态栏高度（像素），没有 context 时为 0.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // The height comes from the platform's own dimen resource, looked up by name; an id of 0
        // means it was not found, and the method then returns 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * The light status bar flag exists from API 23; on older versions 0 is returned, so the OR in
     * addSystemUiFlags leaves the flags unchanged.
     */
    private fun lightStatusBarFlag() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0

    @Suppress("DEPRECATION")
    private fun addSystemUiFlags(activity: Activity, flags: Int) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or flags
    }
}
