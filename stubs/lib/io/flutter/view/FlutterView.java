/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Old-style view of a Flutter app. Lifecycle calls go to Dart on "flutter/lifecycle"; the route on
 * "flutter/navigation". With no Dart UI, the first frame counts as drawn once the bundle runs.
 */
public class FlutterView extends SurfaceView implements BinaryMessenger {
    private final FlutterNativeView nativeView;

    public FlutterView(Context context, AttributeSet attrs, FlutterNativeView nativeView) {
        super(context, attrs);
        this.nativeView = nativeView != null ? nativeView : new FlutterNativeView(context);
    }

    public void setInitialRoute(String route) {
        send("flutter/navigation", "setInitialRoute:" + route);
    }

    public void runFromBundle(FlutterRunArguments args) {
        nativeView.runFromBundle(args);
        onFirstFrame();
    }

    public void onFirstFrame() {
    }

    public void onStart() {
        send("flutter/lifecycle", "AppLifecycleState.inactive");
    }

    public void onPause() {
        send("flutter/lifecycle", "AppLifecycleState.inactive");
    }

    public void onPostResume() {
        send("flutter/lifecycle", "AppLifecycleState.resumed");
    }

    public void onStop() {
        send("flutter/lifecycle", "AppLifecycleState.paused");
    }

    public void destroy() {
        nativeView.destroy();
    }

    @Override
    public void send(String channel, Object message) {
        nativeView.send(channel, message);
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        nativeView.setMessageHandler(channel, handler);
    }
}
