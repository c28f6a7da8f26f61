package com.netease.nim.uikit.fentera.red;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.fentera.red.entity.RedPackageBean;
import com.netease.nim.uikit.fentera.red.redpacket.NIMRedPacketClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 输入面板上的"红包"按钮：打开发红包页面，发送成功后把红包作为自定义消息发到当前会话
 */
public class RedPacketAction extends BaseAction {

    private static final int CREATE_RED_PACKET = 10;

    public RedPacketAction() {
        super(R.drawable.message_plus_rp, R.string.red_packet);
    }

    @Override
    public void onClick() {
        NIMRedPacketClient.startSendRpActivity(getActivity(), getSessionType(), getAccount(), makeRequestCode(CREATE_RED_PACKET));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CREATE_RED_PACKET || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        RedPackageBean redPackage = data.getParcelableExtra("red_entity");
        if (redPackage == null) {
            return;
        }
        RedPacketAttachment attachment = new RedPacketAttachment();
        attachment.setRpId(redPackage.getGuid());
        attachment.setRpTitle(redPackage.getTitle());
        attachment.setRpContent(redPackage.getContent());
        IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), "[红包]" + redPackage.getContent(), attachment);
        sendMessage(message);
    }
}
