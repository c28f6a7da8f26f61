/*
 * Opens the system details page for this app's own package, so the user can grant a denied
 * permission by hand.
 */
package com.fentera.jpj.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 权限被永久拒绝后，打开本应用的系统设置页让用户自己开启。
 */
object PermissionHelper {

    @JvmStatic
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // NEW_TASK lets a context that is not an activity start the settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
