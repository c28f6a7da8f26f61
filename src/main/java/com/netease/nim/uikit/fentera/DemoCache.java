/*
 * Keeps a static application Context for the chat code and reads the current account from NimUIKit
 * on every call.
 */
package com.netease.nim.uikit.fentera;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * 云信相关的全局缓存：应用上下文与当前登录的云信账号
 */
public class DemoCache {

    private static Context context;

    public static void setContext(Context context) {
        // Keeping the application context instead of the passed one stops the static field from
        // holding an Activity.
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 当前登录的云信账号（即用户 guid），未登录时为 null
     */
    public static String getAccount() {
        return NimUIKit.getAccount();
    }
}
