package com.netease.nim.uikit.fentera.red;

import com.alibaba.fastjson.JSONObject;

/**
 * 红包消息：红包 id、标题和祝福语
 */
public class RedPacketAttachment extends CustomAttachment {

    private static final String KEY_ID = "redPacketId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    private String rpId;
    private String rpTitle;
    private String rpContent;

    public RedPacketAttachment() {
        super(CustomAttachmentType.RedPacket);
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getRpTitle() {
        return rpTitle;
    }

    public void setRpTitle(String rpTitle) {
        this.rpTitle = rpTitle;
    }

    public String getRpContent() {
        return rpContent;
    }

    public void setRpContent(String rpContent) {
        this.rpContent = rpContent;
    }

    @Override
    public void parseData(JSONObject data) {
        rpId = data.getString(KEY_ID);
        rpTitle = data.getString(KEY_TITLE);
        rpContent = data.getString(KEY_CONTENT);
    }

    @Override
    public JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_ID, rpId);
        data.put(KEY_TITLE, rpTitle);
        data.put(KEY_CONTENT, rpContent);
        return data;
    }
}
