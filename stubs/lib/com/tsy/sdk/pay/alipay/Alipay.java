/*
 * Stand-in for PayAndroid's Alipay (com.tsy.sdk.pay, not served by any registry; it needs the
 * Alipay SDK and app), reached by PayHelper (BaseFlutterFragment's "Alipay" channel handler calls it
 * too, but no Dart side calls that handler here). It is a billing service: here no payment can be
 * made, so every payment ends as cancelled by the user.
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

    private final AlipayResultCallBack callback;

    public Alipay(Context context, String payParam, AlipayResultCallBack callback) {
        this.callback = callback;
    }

    /** Starts the payment; the outcome arrives later on the main thread: the user leaves without paying. */
    public void doPay() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCancel());
    }
}
