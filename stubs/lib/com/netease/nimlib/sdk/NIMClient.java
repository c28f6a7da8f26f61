/* Stand-in for the NetEase NIM SDK (not served; native code and NetEase's servers): called members only, backed by LocalImServer. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    /** Sets the SDK up; with a login info it logs that account in at once (auto-login). */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalImServer.get().init(context, info, options);
    }

    /** AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, FriendService and TeamService. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(LocalImServer.get());
    }
}
