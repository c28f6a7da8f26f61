/*
 * Stand-in for PayAndroid's WXPay (com.tsy.sdk.pay, not served by any registry; it needs the
 * WeChat SDK and app), reached by PayHelper (BaseFlutterFragment's "Alipay" channel handler calls it
 * too, but no Dart side calls that handler here). It is a billing service: here no payment can be
 * made, so every payment ends as cancelled by the user.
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

    private static WXPay instance;

    public static void init(Context context, String appId) {
        instance = new WXPay();
    }

    public static WXPay getInstance() {
        return instance;
    }

    /**
     * Starts the payment of the parameters from the app's backend; the outcome arrives later on the
     * main thread: the user leaves without paying.
     */
    public void doPay(String payParam, WXPayResultCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCancel());
    }
}
