/*
 * A per-screen setup annotation that is read by reflection at runtime, which is why it has runtime
 * retention; its defaults (0, empty string, false) leave the matching setup step skipped.
 */
package com.fentera.jpj.annotation

@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FILE)
annotation class Page(
        val layoutId: Int = 0, // 布局id
        val title: String = "", // 标题
        val haveToolbarCloseBtn: Boolean = false,
        val haveCloseBtn: Boolean = false,
        val statusTransparent: Boolean = false,
        val statusTextLightMode: Boolean = false,
        val statusTextLightModeNotFullScreen: Boolean = false,
        val topStatusBarFull: Boolean = false,
        val haveToolbarRightBtn: Boolean = false,
        val toolbarRightBtnTitle: String = "")
