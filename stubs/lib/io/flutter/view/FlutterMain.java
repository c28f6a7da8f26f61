/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.view;

import android.content.Context;

/** Loads the engine and finds the app's Flutter assets (old embedding API). */
public class FlutterMain {
    private static boolean initialized;

    public static void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!initialized) throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
    }

    public static String findAppBundlePath(Context applicationContext) {
        return "flutter_assets";
    }
}
