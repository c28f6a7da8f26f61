@file:JvmName("ExportMapActivityPermissionsDispatcher")

package com.fentera.jpj.module.genealogy.export

import android.graphics.Bitmap
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Routes the storage permission request of ExportMapActivity: the export runs at once when the
 * permission is held, otherwise after the user grants it. The format asked for waits here until
 * the answer comes back.
 */
private const val REQUEST_EXPORTWITHPERMISSION: Int = 4

private val PERMISSION_EXPORTWITHPERMISSION: Array<String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

private var pendingExportFormat: Bitmap.CompressFormat? = null

fun ExportMapActivity.exportWithPermissionWithPermissionCheck(format: Bitmap.CompressFormat) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_EXPORTWITHPERMISSION)) {
        this.exportWithPermission(format)
    } else {
        pendingExportFormat = format
        ActivityCompat.requestPermissions(this, PERMISSION_EXPORTWITHPERMISSION, REQUEST_EXPORTWITHPERMISSION)
    }
}

/**
 * Any other request code is ignored. The export runs only when verifyPermissions accepts the whole
 * grantResults array, else showStoragePermissionDenied offers the settings page.
 */
fun ExportMapActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_EXPORTWITHPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingExportFormat?.let { this.exportWithPermission(it) }
            } else {
                this.showStoragePermissionDenied()
            }
            pendingExportFormat = null
        }
    }
}
