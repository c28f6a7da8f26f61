package com.netease.nim.uikit.fentera.red;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

/**
 * 红包被领取的通知消息：发红包的人、领红包的人和红包 id
 */
public class RedPacketOpenedAttachment extends CustomAttachment {

    private static final String KEY_SEND = "sendAccount";
    private static final String KEY_OPEN = "openAccount";
    private static final String KEY_ID = "redPacketId";

    private String sendAccount;
    private String openAccount;
    private String redPacketId;

    public RedPacketOpenedAttachment() {
        super(CustomAttachmentType.OpenedRedPacket);
    }

    public static RedPacketOpenedAttachment obtain(String sendAccount, String openAccount, String redPacketId) {
        RedPacketOpenedAttachment attachment = new RedPacketOpenedAttachment();
        attachment.sendAccount = sendAccount;
        attachment.openAccount = openAccount;
        attachment.redPacketId = redPacketId;
        return attachment;
    }

    public String getSendAccount() {
        return sendAccount;
    }

    public String getOpenAccount() {
        return openAccount;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    /**
     * 只有发红包和领红包的人需要看到这条通知
     */
    public boolean belongTo(String account) {
        return account != null && (account.equals(sendAccount) || account.equals(openAccount));
    }

    /**
     * 以当前账号的视角描述：你领取了X的红包 / X领取了你的红包
     */
    public String getDesc(String selfAccount) {
        boolean selfOpen = selfAccount != null && selfAccount.equals(openAccount);
        boolean selfSend = selfAccount != null && selfAccount.equals(sendAccount);
        if (selfOpen && selfSend) {
            return "你领取了自己的红包";
        }
        String opener = selfOpen ? "你" : UserInfoHelper.getUserDisplayName(openAccount);
        String sender = selfSend ? "你" : UserInfoHelper.getUserDisplayName(sendAccount);
        return opener + "领取了" + sender + "的红包";
    }

    @Override
    public void parseData(JSONObject data) {
        sendAccount = data.getString(KEY_SEND);
        openAccount = data.getString(KEY_OPEN);
        redPacketId = data.getString(KEY_ID);
    }

    @Override
    public JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_SEND, sendAccount);
        data.put(KEY_OPEN, openAccount);
        data.put(KEY_ID, redPacketId);
        return data;
    }
}
