package com.netease.nim.uikit.fentera.red.redpacket;

/**
 * 拆开红包后的回调：flag 为 true 时在会话中发送"红包被领取"的消息
 */
public interface NIMOpenRpCallback {

    void sendMessage(String openAccount, String redPacketId, boolean flag);
}
