package com.netease.nim.uikit.fentera.red.redpacket;

import com.netease.nim.uikit.fentera.DemoCache;
import com.netease.nim.uikit.fentera.red.RedPacketOpenedAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 群里的"红包被领取"消息只与发红包和领红包的人有关，其他成员收到后直接删除
 */
public class RpOpenedMessageFilter {

    private static final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (message.getMsgType() == MsgTypeEnum.custom
                        && message.getAttachment() instanceof RedPacketOpenedAttachment
                        && !((RedPacketOpenedAttachment) message.getAttachment()).belongTo(DemoCache.getAccount())) {
                    NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                }
            }
        }
    };

    public static void startFilter() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }
}
