/*
 * Stand-in for the update_app library's UpdateAppManager (com.vector.update_app, not served): given
 * the result of the app's own version check, shows the update dialog (UpdateDialogFragment) or tells
 * the callback there is nothing new.
 */
package com.vector.update_app;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public class UpdateAppManager {
    private final Activity activity;
    private final HttpManager httpManager;
    private final String targetPath;
    private final int themeColor;
    private final boolean showDownloadProgress;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        targetPath = builder.targetPath;
        themeColor = builder.themeColor;
        showDownloadProgress = builder.showDownloadProgress;
    }

    /** A newer version opens the dialog over the activity; otherwise callback.noNewApp(). */
    public void processUpdate(UpdateAppBean bean, UpdateCallback callback) {
        if (bean == null || !bean.isUpdate() || !(activity instanceof FragmentActivity)
                || activity.isFinishing()) {
            if (callback != null) callback.noNewApp();
            return;
        }
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance(bean, targetPath, themeColor, showDownloadProgress);
        dialog.setHttpManager(httpManager);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "update_app");
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String targetPath = "update";
        private int themeColor = 0xFFE94339;
        private boolean showDownloadProgress;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** The folder (in the app's files) the APK is downloaded to. */
        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        /** true: the dialog stays open and shows the download's progress; false: it closes when the download starts. */
        public Builder showDownloadProgress(boolean show) {
            this.showDownloadProgress = show;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
