/*
 * Catch-all attachment with type 0 that stores its data object as JSON text and parses that text
 * back when packing.
 */
package com.netease.nim.uikit.fentera.red;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    public String getContent() {
        return content;
    }

    @Override
    public void parseData(JSONObject data) {
        this.content = data.toJSONString();
    }

    @Override
    public JSONObject packData() {
        JSONObject json = null;
        // Text that fails to parse yields null, and toJson then leaves the data key out of the
        // envelope.
        try {
            json = JSON.parseObject(content);
        } catch (Exception ignore) {

        }
        return json;
    }
}
