/*
 * Stand-in for PayAndroid's WXPay (com.tsy.sdk.pay, not served by any registry; it needs the
 * WeChat SDK and app), reached by PayHelper and BaseFlutterFragment's "Alipay" channel. It is a
 * billing service: here no payment can be made, so every payment ends as cancelled by the user.
 * Only test code may put another answer in place of "service".
 */
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** WeChat Pay for one app id: set up with init(), reached with getInstance(). */
public class WXPay {

    /** The outcome of one payment. */
    public interface WXPayResultCallBack {
        void onSuccess();

        /** Failed: 1 WeChat missing or too old, 2 bad payment parameters, 3 the payment failed. */
        void onError(int errorCode);

        void onCancel();
    }

    /** Answers a started payment. */
    public interface Service {
        void pay(String appId, String payParam, WXPayResultCallBack callback);
    }

    /** The user leaves the payment without paying. */
    public static Service service = (appId, payParam, callback) -> callback.onCancel();

    private static WXPay instance;

    private final String appId;

    private WXPay(String appId) {
        this.appId = appId;
    }

    public static void init(Context context, String appId) {
        instance = new WXPay(appId);
    }

    public static WXPay getInstance() {
        return instance;
    }

    /** Starts the payment of the parameters from the app's backend; the outcome arrives later on the main thread. */
    public void doPay(String payParam, WXPayResultCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> service.pay(appId, payParam, callback));
    }
}
