/* Stand-in for the NetEase NIM SDK (not served; native code and NetEase's servers): called members only, backed by LocalImServer. */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public String notificationSound;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
