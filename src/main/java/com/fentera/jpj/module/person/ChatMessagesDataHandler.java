/*
 * Fetches the recent conversations from the NIM message service and hands them to a DataCallback.
 */
package com.fentera.jpj.module.person;

import com.fentera.jpj.callback.DataCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天设置页的数据：最近会话
 */
public class ChatMessagesDataHandler {

    /**
     * 查询失败时回调空列表
     */
    public static void queryRecentContacts(DataCallback<List<RecentContact>> callback) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // A non-success code and a null list both yield a new empty ArrayList, so the
                // callback always receives a non-null list. The exception is not passed on.
                callback.onResult(code == ResponseCode.RES_SUCCESS && recents != null ? recents : new ArrayList<RecentContact>());
            }
        });
    }
}
