/*
 * Gates the photo and video actions of PushPostActivity behind runtime permissions. Each request
 * method runs its action at once when every listed permission is held, and otherwise asks the
 * system with its own request code. The activity forwards its permission result to
 * onRequestPermissionsResult, which picks the action or the denial handler by that code.
 */
package com.fentera.jpj.module.find.dynamic.posting;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

public final class PushPostActivityPermissionsDispatcher {
    /**
     * Request codes 2 and 3 tell the two prompts apart when the result comes back, so they must
     * stay distinct from each other and from any other request code the activity uses.
     */
    private static final int REQUEST_STORAGE_CAMERA = 2;

    private static final String[] PERMISSION_STORAGE_CAMERA = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private static final int REQUEST_STORAGE_CAMERA_AUDIO = 3;

    private static final String[] PERMISSION_STORAGE_CAMERA_AUDIO = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private PushPostActivityPermissionsDispatcher() {
    }

    /**
     * verifyPermissions counts the result as granted only when every entry is granted, so a
     * partial grant or an empty result array goes to the denial handler; codes other than 2 and 3
     * are ignored.
     */
    public static void onRequestPermissionsResult(@NonNull PushPostActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.choosePhotos();
                } else {
                    target.onPhotoPermissionDenied();
                }
                break;
            case REQUEST_STORAGE_CAMERA_AUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showVideoSourceDialog();
                } else {
                    target.onVideoPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    public static void requestStorageCamera(@NonNull PushPostActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE_CAMERA)) {
            target.choosePhotos();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE_CAMERA, REQUEST_STORAGE_CAMERA);
        }
    }

    public static void requestStorageCameraAudio(@NonNull PushPostActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE_CAMERA_AUDIO)) {
            target.showVideoSourceDialog();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE_CAMERA_AUDIO, REQUEST_STORAGE_CAMERA_AUDIO);
        }
    }
}
