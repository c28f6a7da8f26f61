/*
 * Base for custom attachments. A subclass fixes its type ID through the constructor and implements
 * parseData and packData for its own fields. toJson wraps packData's result in the parser's
 * type/data envelope.
 */
package com.netease.nim.uikit.fentera.red;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息体类型- 解析和封装json数据
 */
public abstract class CustomAttachment implements MsgAttachment {

    public int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract void parseData(JSONObject data);

    public abstract JSONObject packData();

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }
}
