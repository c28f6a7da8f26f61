package com.netease.nim.uikit.fentera.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;

/**
 * 提示消息：居中显示消息文本
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    protected TextView tvTip;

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
        tvTip.setText(message.getContent());
    }
}
