/*
 * Converts custom chat attachments to and from a JSON envelope holding an integer "type" and an
 * optional "data" object. packData builds the envelope text that CustomAttachment.toJson sends.
 * parse reads that text back, picks an attachment subclass from the type, and passes the data
 * object to that instance's fromJson.
 */
package com.netease.nim.uikit.fentera.red;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析，类型ID参考 {@link CustomAttachmentType}
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /**
     * @param type type Id
     * @param data 本地数据，使用json封装
     * @return 自定义消息的json字符串
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // The data key is left out when the object is null, so parse later gets a null data
        // object, which fromJson ignores.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // A missing "type" gives a null Integer, and unboxing it throws. That error, and any
            // malformed JSON, falls into the empty catch, so parse returns null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // Any type other than the two red-packet IDs leaves attachment null, so parse returns
            // null for it.
            switch (type) {
                case CustomAttachmentType.RedPacket:
                    attachment = new RedPacketAttachment();
                    break;
                case CustomAttachmentType.OpenedRedPacket:
                    attachment = new RedPacketOpenedAttachment();
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception ignore) {

        }
        return attachment;
    }
}
