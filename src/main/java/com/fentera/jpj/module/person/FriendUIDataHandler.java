/*
 * Deletes a friend in two steps: first through the app's own service via onDelFriend, then through
 * the IM SDK's FriendService once that call returns. The callback gets an empty string only when
 * the SDK delete succeeds. A failure shows a toast and an exception is dropped, so in both cases
 * the caller never hears back.
 */
package com.fentera.jpj.module.person;

import com.hjq.toast.ToastUtils;
import com.netease.nim.uikit.fentera.red.request.RequestRed;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;

import com.fentera.jpj.callback.DataCallback;

public class FriendUIDataHandler {
    public static void deleteFriend(String userId, DataCallback<String> dataCallback) {
        // The result of onDelFriend is not inspected; the SDK delete runs whenever that call
        // returns.
        RequestRed.getInstance().getRequestRedService().onDelFriend(userId, result -> {
            NIMClient.getService(FriendService.class)
                    .deleteFriend(userId).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    ToastUtils.show("删除成功,该联系人已不是您的好友，但仍可进行会话");
                    dataCallback.onResult("");
                }

                @Override
                public void onFailed(int code) {
                    ToastUtils.show("");
                }

                @Override
                public void onException(Throwable exception) {}
            });
        });
    }
}
