/*
 * Integer IDs written to the envelope's type field; the parser builds attachments only for
 * RedPacket and OpenedRedPacket.
 */
package com.netease.nim.uikit.fentera.red;

/**
 * 自定义消息类型
 */
public interface CustomAttachmentType {
    int Guess = 1;

    /**
     * 阅后即焚
     */
    int SnapChat = 2;

    /**
     * 贴图
     */
    int Sticker = 3;

    int RTS = 4;

    /**
     * 红包
     */
    int RedPacket = 5;

    /**
     * 已领取的红包
     */
    int OpenedRedPacket = 6;

}
