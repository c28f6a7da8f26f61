/* Stand-in for the NetEase NIM SDK (not served; native code and NetEase's servers): called members only, backed by LocalImServer. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/** Handed in with SDKOptions: the names and avatars the SDK shows in notifications. */
public interface UserInfoProvider {
    UserInfo getUserInfo(String account);
}
