/*
 * Stand-in for PayAndroid's Alipay (com.tsy.sdk.pay, not served by any registry; it needs the
 * Alipay SDK and app), reached by PayHelper and BaseFlutterFragment's "Alipay" channel. It is a
 * billing service: here no payment can be made, so every payment ends as cancelled by the user.
 * Only test code may put another answer in place of "service".
 */
package com.tsy.sdk.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** One Alipay payment of an order string from the app's backend. */
public class Alipay {

    /** The outcome of one payment. */
    public interface AlipayResultCallBack {
        void onSuccess();

        /** Still being processed. */
        void onDealing();

        /** Failed: 1 the result could not be read, 2 the payment failed, 3 no network. */
        void onError(int errorCode);

        void onCancel();
    }

    /** Answers a started payment. */
    public interface Service {
        void pay(String payParam, AlipayResultCallBack callback);
    }

    /** The user leaves the payment without paying. */
    public static Service service = (payParam, callback) -> callback.onCancel();

    private final String payParam;
    private final AlipayResultCallBack callback;

    public Alipay(Context context, String payParam, AlipayResultCallBack callback) {
        this.payParam = payParam;
        this.callback = callback;
    }

    /** Starts the payment; the outcome arrives later on the main thread. */
    public void doPay() {
        new Handler(Looper.getMainLooper()).post(() -> service.pay(payParam, callback));
    }
}
