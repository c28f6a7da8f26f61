/*
 * Reports whether the two social apps named by the package constants are present, by asking the
 * package manager for each package and treating a not-found error as absent.
 */
package com.fentera.jpj.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 手机上是否装了第三方登录要用的应用.
 */
object PackageUtil {
    private const val QQ_PACKAGE = "com.tencent.mobileqq"
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /** [0]: QQ 已安装, [1]: 微信已安装 */
    fun checkSocialApps(context: Context): BooleanArray =
        booleanArrayOf(isInstalled(context, QQ_PACKAGE), isInstalled(context, WECHAT_PACKAGE))

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Only whether the lookup succeeds matters; flag 0 asks for no extra package details.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
