/*
 * Converts between pixels and density-independent units and reads the display size in pixels.
 * Every method is a stateless lookup on the passed Context, so the calls can come in any order.
 */
package com.fentera.jpj.tool

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object UISizeTool {
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // getMetrics fills outMetrics in place, and the width it reports follows the current
        // orientation.
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int{
        val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    fun pxToDp(context: Context, pxValue: Float) :Int{
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds non-negative values to the nearest integer: 45px at
        // density 2.0 gives 22.5 + 0.5 = 23.0, which becomes 23dp.
        return (pxValue / scale + 0.5F).toInt()
    }

    fun dpToPx(context: Context, dipValue: Float): Int{
        val scale = context.resources.displayMetrics.density
        // For example, 16dp at density 2.75 gives 44.0 + 0.5, which becomes 44px.
        return (dipValue * scale + 0.5F).toInt()
    }
}
