/* Stand-in for the NetEase NIM SDK (not served; native code and NetEase's servers): called members only, backed by LocalImServer. */
package com.netease.nimlib.sdk.uinfo;

/** Handed in with SDKOptions for the names and avatars the SDK would show in notifications; never asked here. */
public interface UserInfoProvider {
}
