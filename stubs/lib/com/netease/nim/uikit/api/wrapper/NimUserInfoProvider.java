/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/** Hands the SDK the UIKit's user profiles. */
public class NimUserInfoProvider implements UserInfoProvider {
    private final Context context;

    public NimUserInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public UserInfo getUserInfo(String account) {
        return NimUIKit.getUserInfoProvider().getUserInfo(account);
    }
}
