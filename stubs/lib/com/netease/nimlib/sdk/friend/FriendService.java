/* Stand-in for the NetEase NIM SDK (not served; native code and NetEase's servers): called members only, backed by LocalImServer. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public interface FriendService {
    InvocationFuture<Void> deleteFriend(String account);

    boolean isMyFriend(String account);

    List<String> getFriendAccounts();

    /** notify false mutes the account's messages for the logged-in account. */
    InvocationFuture<Void> setMessageNotify(String account, boolean notify);

    List<String> getMuteList();
}
