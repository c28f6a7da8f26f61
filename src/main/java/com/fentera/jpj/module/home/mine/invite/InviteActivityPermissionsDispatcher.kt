@file:JvmName("InviteActivityPermissionsDispatcher")

package com.fentera.jpj.module.home.mine.invite

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Routes the storage permission request of InviteActivity, in the form the permissions-dispatcher
 * processor gives Kotlin targets: saveInviteImage runs once WRITE_EXTERNAL_STORAGE is held.
 */
private const val REQUEST_SAVEINVITEIMAGE: Int = 0

private val PERMISSION_SAVEINVITEIMAGE: Array<String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * If the permission is already held, saveInviteImage runs at once. Otherwise it runs later from
 * onRequestPermissionsResult.
 */
fun InviteActivity.saveInviteImageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SAVEINVITEIMAGE)) {
        this.saveInviteImage()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SAVEINVITEIMAGE, REQUEST_SAVEINVITEIMAGE)
    }
}

/**
 * Any other request code is ignored. A refusal ends in showStoragePermissionDenied.
 */
fun InviteActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SAVEINVITEIMAGE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.saveInviteImage()
            } else {
                this.showStoragePermissionDenied()
            }
        }
    }
}
