/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments, vendor service, not
 * served): its name.
 */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
