package com.netease.nim.uikit.fentera.viewholder;

import com.netease.nim.uikit.fentera.red.CustomAttachment;
import com.netease.nim.uikit.fentera.red.DefaultCustomAttachment;

/**
 * 没有专门样式的自定义消息：显示类型和内容
 */
public class MsgViewHolderDefCustom extends MsgViewHolderTip {

    @Override
    protected void bindContentView() {
        CustomAttachment attachment = (CustomAttachment) message.getAttachment();
        String content = attachment instanceof DefaultCustomAttachment ? ((DefaultCustomAttachment) attachment).getContent() : message.getContent();
        tvTip.setText("type: " + attachment.getType() + (content == null ? "" : ", data: " + content));
    }
}
