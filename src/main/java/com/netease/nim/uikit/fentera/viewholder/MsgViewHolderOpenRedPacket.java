package com.netease.nim.uikit.fentera.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.fentera.DemoCache;
import com.netease.nim.uikit.fentera.red.RedPacketOpenedAttachment;

/**
 * "红包被领取"的消息：以当前账号的视角显示一行提示
 */
public class MsgViewHolderOpenRedPacket extends MsgViewHolderBase {

    private TextView tvTip;

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_open_item;
    }

    @Override
    protected void inflateContentView() {
        tvTip = findViewById(R.id.tv_tip);
    }

    @Override
    protected void bindContentView() {
        RedPacketOpenedAttachment attachment = (RedPacketOpenedAttachment) message.getAttachment();
        tvTip.setText(attachment.getDesc(DemoCache.getAccount()));
    }
}
