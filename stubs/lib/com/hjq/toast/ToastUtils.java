/*
 * Stand-in for hjq ToastUtils (com.hjq.toast, not served by any registry): the members the app
 * calls, written from its callers. Shows a real android.widget.Toast.
 */
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        if (application != null && text != null) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int resId) {
        if (application != null) {
            show(application.getText(resId));
        }
    }
}
