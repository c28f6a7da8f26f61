package com.netease.nim.uikit.fentera.viewholder;

import android.app.Activity;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.fentera.red.RedPacketAttachment;
import com.netease.nim.uikit.fentera.red.RedPacketOpenedAttachment;
import com.netease.nim.uikit.fentera.red.redpacket.NIMOpenRpCallback;
import com.netease.nim.uikit.fentera.red.redpacket.NIMRedPacketClient;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 红包消息：显示标题和祝福语，点击后拆红包；拆开后按需在会话里发一条"红包被领取"的消息
 */
public class MsgViewHolderRedPacket extends MsgViewHolderBase {

    private TextView tvTitle;
    private TextView tvContent;

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_item;
    }

    @Override
    protected void inflateContentView() {
        tvTitle = findViewById(R.id.tv_rp_title);
        tvContent = findViewById(R.id.tv_rp_content);
    }

    @Override
    protected void bindContentView() {
        RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        tvTitle.setText(attachment.getRpTitle());
        tvContent.setText(attachment.getRpContent());
    }

    @Override
    protected void onItemClick() {
        final RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        NIMRedPacketClient.startOpenRpDialog((Activity) context, message.getSessionType(), attachment.getRpId(), new NIMOpenRpCallback() {
            @Override
            public void sendMessage(String openAccount, String redPacketId, boolean flag) {
                if (!flag) {
                    return;
                }
                RedPacketOpenedAttachment opened = RedPacketOpenedAttachment.obtain(message.getFromAccount(), openAccount, redPacketId);
                IMMessage openedMessage = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(),
                        opened.getDesc(openAccount), opened);
                NIMClient.getService(MsgService.class).sendMessage(openedMessage, false);
            }
        });
    }
}
