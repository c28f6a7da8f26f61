/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.cache.TeamDataCache;
import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The UIKit's state: providers, customizations, the session listener and the message view holders registered by the app. */
public final class NimUIKitImpl {
    private static IUserInfoProvider<? extends UserInfo> userInfoProvider;
    private static ContactProvider contactProvider;
    private static final TeamProvider teamProvider = teamId -> TeamDataCache.getInstance().getTeamById(teamId);
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;
    private static SessionEventListener sessionListener;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new LinkedHashMap<>();
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;
    private static final Map<Integer, SessionCustomization> openCustomizations = new HashMap<>();

    private NimUIKitImpl() {
    }

    /** Without providers of its own the app gets the SDK's profiles and friend list. */
    public static void init(Context ctx, UIKitOptions opts, IUserInfoProvider<? extends UserInfo> userInfo, ContactProvider contacts) {
        userInfoProvider = userInfo != null ? userInfo : (IUserInfoProvider<UserInfo>) account -> LocalImServer.get().getUser(account);
        contactProvider = contacts != null ? contacts : account -> NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    public static String getAccount() {
        // The account comes from LocalImServer on every call, whereas the UIKit returns the
        // account the app stored with setAccount.
        return LocalImServer.get().account();
    }

    public static IUserInfoProvider<? extends UserInfo> getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    /** The holder registered for the attachment's class or its nearest registered superclass. */
    public static Class<? extends MsgViewHolderBase> getViewHolder(MsgAttachment attachment) {
        for (Class<?> c = attachment.getClass(); c != null; c = c.getSuperclass()) {
            if (viewHolders.containsKey(c)) return viewHolders.get(c);
        }
        return null;
    }

    public static Class<? extends MsgViewHolderBase> getTipMsgViewHolder() {
        return tipMsgViewHolder;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization c) {
        commonP2PSessionCustomization = c;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization c) {
        commonTeamSessionCustomization = c;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    /** The chat screen here neither revokes nor forwards, so the filter is not kept. */
    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
    }

    public static void startP2PSession(Context context, String account) {
        startChatting(context, account, SessionTypeEnum.P2P, commonP2PSessionCustomization, null, null);
    }

    public static void startTeamSession(Context context, String teamId) {
        startChatting(context, teamId, SessionTypeEnum.Team, commonTeamSessionCustomization, null, null);
    }

    /** Opens the chat screen; backToClass and anchor are not used by this stand-in's screen. */
    public static void startChatting(Context context, String id, SessionTypeEnum type, SessionCustomization customization,
                                     Class<? extends Activity> backToClass, IMMessage anchor) {
        // One chat screen serves both session types, told apart by EXTRA_TYPE, where the UIKit
        // opens separate P2P and team message activities.
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(SessionActivity.EXTRA_ACCOUNT, id);
        intent.putExtra(SessionActivity.EXTRA_TYPE, type);
        if (customization != null) {
            // Only an int key goes into the intent, and customizationOf looks the object up in
            // this static map; the UIKit puts the serializable customization itself into the
            // extras.
            int key = System.identityHashCode(customization);
            openCustomizations.put(key, customization);
            intent.putExtra(SessionActivity.EXTRA_CUSTOMIZATION, key);
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static SessionCustomization customizationOf(int key) {
        return openCustomizations.get(key);
    }
}
