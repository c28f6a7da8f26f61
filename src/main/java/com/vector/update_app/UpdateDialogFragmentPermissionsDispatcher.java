/*
 * Runs the write-external-storage permission flow for an UpdateDialogFragment.
 * requestWriteExternalStorage either starts the download at once or asks the fragment to request
 * the permission. The fragment must pass its permission result to onRequestPermissionsResult,
 * which starts the download or reports the denial.
 */
package com.vector.update_app;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

public final class UpdateDialogFragmentPermissionsDispatcher {
  private static final String[] PERMISSIONS_WRITE_EXTERNAL_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Code 0 links the request made in requestWriteExternalStorage to the case matched below;
   * results under any other code fall to default and are ignored.
   */
  private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0;

  private UpdateDialogFragmentPermissionsDispatcher() {
  }

  public static void onRequestPermissionsResult(@NonNull UpdateDialogFragment target, int requestCode,
      int[] grantResults) {
    switch(requestCode) {
      case REQUEST_WRITE_EXTERNAL_STORAGE:
      // PermissionUtils.verifyPermissions decides whether grantResults counts as granted; when it
      // returns false, onPermissionDenied runs instead of the download.
      if(PermissionUtils.verifyPermissions(grantResults)) {
        target.download();
      } else {
        target.onPermissionDenied();
      }
      break;
      default:
      break;
    }
  }

  public static void requestWriteExternalStorage(@NonNull UpdateDialogFragment target) {
    FragmentActivity requireActivity = target.requireActivity();
    // When the permission is already held, download runs at once with no prompt; otherwise the outcome
    // comes back through onRequestPermissionsResult under code 0.
    if(PermissionUtils.hasSelfPermissions(requireActivity, PERMISSIONS_WRITE_EXTERNAL_STORAGE)) {
      target.download();
    } else {
      target.requestPermissions(PERMISSIONS_WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_EXTERNAL_STORAGE);
    }
  }
}
