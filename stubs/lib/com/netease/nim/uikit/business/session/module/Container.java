/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** The chat screen an input-panel action works in. */
public class Container {
    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final SessionCustomization customization;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, SessionCustomization customization) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.customization = customization;
    }
}
