package com.netease.nim.uikit.fentera.viewholder;

import com.netease.nim.uikit.fentera.DemoCache;
import com.netease.nim.uikit.fentera.red.RedPacketOpenedAttachment;

/**
 * "红包被领取"的消息：以当前账号的视角显示一行提示
 */
public class MsgViewHolderOpenRedPacket extends MsgViewHolderTip {

    @Override
    protected void bindContentView() {
        RedPacketOpenedAttachment attachment = (RedPacketOpenedAttachment) message.getAttachment();
        tvTip.setText(attachment.getDesc(DemoCache.getAccount()));
    }
}
