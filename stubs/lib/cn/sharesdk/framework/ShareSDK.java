/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk, a vendor service no registry serves): the members the
 * app calls, written from its callers. There is no QQ or WeChat service here, so every sign-in is
 * refused and every share reports an error, as a refusing service would (see Platform).
 */
package cn.sharesdk.framework;

import android.app.Activity;

public final class ShareSDK {
    private ShareSDK() {
    }

    /** A platform by its name (QQ.NAME, Wechat.NAME, WechatMoments.NAME). */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** The activity the authorisation would be shown over; nothing is shown here. */
    public static void setActivity(Activity a) {
    }
}
