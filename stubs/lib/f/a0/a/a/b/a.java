/*
 * Stand-in for the WeChat Pay half of the payment helper library that the app reaches under its
 * release-build names f.a0.a.a.* (PayHelper, and BaseFlutterFragment's "Alipay" channel). No
 * registry serves it, and it needs the WeChat SDK and app. It is a billing service: here no
 * payment can be made, so every payment ends as cancelled by the user. Only test code may put
 * another answer in place of "service".
 */
package f.a0.a.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** WeChat Pay for one app id: set up with e(), reached with c(), pays with b(). */
public class a {

    /** The outcome of one payment. */
    public interface a_2 {
        void onSuccess();

        /** Failed: 1 WeChat missing or too old, 2 bad payment parameters, 3 the payment failed. */
        void a(int errorCode);

        void onCancel();
    }

    /** Answers a started payment. */
    public interface Service {
        void pay(String appId, String payParam, a_2 callback);
    }

    /** The user leaves the payment without paying. */
    public static Service service = (appId, payParam, callback) -> callback.onCancel();

    private static a instance;

    private final String appId;

    private a(String appId) {
        this.appId = appId;
    }

    /** Sets up WeChat Pay for the app id; c() then returns it. */
    public static void e(Context context, String appId) {
        instance = new a(appId);
    }

    public static a c() {
        return instance;
    }

    /** Starts the payment of the parameters from the app's backend; the outcome arrives later on the main thread. */
    public void b(String payParam, a_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> service.pay(appId, payParam, callback));
    }
}
