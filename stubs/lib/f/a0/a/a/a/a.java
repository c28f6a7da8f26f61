/*
 * Stand-in for the Alipay half of the payment helper library that the app reaches under its
 * release-build names f.a0.a.a.* (PayHelper, and BaseFlutterFragment's "Alipay" channel). No
 * registry serves it, and it needs the Alipay SDK and app. It is a billing service: here no
 * payment can be made, so every payment ends as cancelled by the user. Only test code may put
 * another answer in place of "service".
 */
package f.a0.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** One Alipay payment of an order string from the app's backend. */
public class a {

    /** The outcome of one payment. */
    public interface b_2 {
        void onSuccess();

        /** Failed: 1 the result could not be read, 2 the payment failed, 3 no network. */
        void a(int errorCode);

        /** Still being processed. */
        void b();

        void onCancel();
    }

    /** Answers a started payment. */
    public interface Service {
        void pay(String payParam, b_2 callback);
    }

    /** The user leaves the payment without paying. */
    public static Service service = (payParam, callback) -> callback.onCancel();

    private final String payParam;
    private final b_2 callback;

    public a(Context context, String payParam, b_2 callback) {
        this.payParam = payParam;
        this.callback = callback;
    }

    /** Starts the payment; the outcome arrives later on the main thread. */
    public void d() {
        new Handler(Looper.getMainLooper()).post(() -> service.pay(payParam, callback));
    }
}
