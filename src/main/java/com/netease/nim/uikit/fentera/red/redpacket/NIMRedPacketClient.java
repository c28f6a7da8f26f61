/*
 * Gives chat screens their entry points into red packets: sending one, and opening one that was
 * received. To open a packet, it first fetches the packet details through the injected
 * RequestRedService. State 0 shows OpenRedDialog, and any other state goes straight to the receipt
 * history. The callback built here runs inside the dialog after a successful receive, and it tells
 * cb whether to send an opened message. RequestRed must have its service injected before these
 * methods are called.
 */
package com.netease.nim.uikit.fentera.red.redpacket;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.fentera.DemoCache;
import com.netease.nim.uikit.fentera.red.activity.RedReceiveHistoryActivity;
import com.netease.nim.uikit.fentera.red.activity.SingleRedPackingActivity;
import com.netease.nim.uikit.fentera.red.activity.TeamRedPackingActivity;
import com.netease.nim.uikit.fentera.red.dialog.OpenRedDialog;
import com.netease.nim.uikit.fentera.red.entity.RedPackageBean;
import com.netease.nim.uikit.fentera.red.request.RedCallback;
import com.netease.nim.uikit.fentera.red.request.RequestRed;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class NIMRedPacketClient {

    public static void init(Context context) {
        RpOpenedMessageFilter.startFilter();

    }

    public static void startWalletActivity(Activity activity) {
    }

    public static void startOpenRpDialog(final Activity activity, SessionTypeEnum sessionTypeEnum, final String guid, final NIMOpenRpCallback cb) {
        final RedCallback callback = new RedCallback<RedPackageBean>() {
            @Override
            public void call(final RedPackageBean result) {
                // 是否需要发送拆开消息 拼手气红包&&剩余数量不为0
                boolean flag = true;
                // The flag turns false only when both type and state are present and equal 1 and
                // 0. So type 1 with state 0 gives false, type 1 with state 1 gives true, and a
                // null type gives true.
                if(result.getType() != null && result.getType().equals(1) && result.getState() != null && result.getState().equals(0) ){

                    flag = false;
                }

                // The account sent is the current user from DemoCache, and the guid comes from
                // whichever packet the dialog passed along.
                cb.sendMessage(DemoCache.getAccount(), result.getGuid(), flag );
            }
        };

        // Session types other than Team and P2P do nothing.
        if (sessionTypeEnum == SessionTypeEnum.Team) {

            RequestRed.getInstance().getRequestRedService().onRedDetail(guid, new RedCallback<RedPackageBean>() {
                @Override
                public void call(RedPackageBean result) {

                    // A null reply, or one with no state, is dropped silently, so neither the
                    // dialog nor the history screen opens.
                    if (result == null || result.getState() == null) return;
                    if (result.getState() == 0) {

                        OpenRedDialog openRedDialog = new OpenRedDialog(result, callback);
                        // The activity is cast to AppCompatActivity to reach its support fragment
                        // manager, so callers must pass one.
                        openRedDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "OpenRedDialog");
                    } else {
                        // Team packets open the history screen with the team flag set.
                        RedReceiveHistoryActivity.start(activity, guid, true);
                    }

                }
            });


        } else if (sessionTypeEnum == SessionTypeEnum.P2P) {

            RequestRed.getInstance().getRequestRedService().onRedDetail(guid, new RedCallback<RedPackageBean>() {
                @Override
                public void call(RedPackageBean result) {

                    if (result == null || result.getState() == null) return;
                    if (result.getState() == 0) {
                        OpenRedDialog openRedDialog = new OpenRedDialog(result, callback);
                        openRedDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "OpenRedDialog");
                    } else {
                        // One-to-one packets open the same history screen, but with the team flag
                        // cleared.
                        RedReceiveHistoryActivity.start(activity, guid, false);
                    }


                }
            });


        }
    }

    public static void startRpDetailActivity(Activity activity, String sessionId) {
    }

    public static void startSendRpActivity(Activity activity, SessionTypeEnum sessionTypeEnum, String sessionId, int requestCode) {
        // Only Team sessions go to the team sending screen; every other session type falls through
        // to the one-to-one screen.
        if (sessionTypeEnum == SessionTypeEnum.Team) {

            Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
            if (team != null) {
                team.getMemberCount();
            }

            TeamRedPackingActivity.start(activity, sessionId,requestCode);


        } else {
            SingleRedPackingActivity.start(activity, sessionId, requestCode);
        }
    }
}
