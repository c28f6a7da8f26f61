package io.flutter.fentera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.OnLifecycleEvent;

import androidx.lifecycle.LifecycleObserver;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterRunArguments;
import io.flutter.view.FlutterView;

/**
 * The main entry point to a flutter view.
 */
public final class Flutter {
  private Flutter() {}

  public static @NonNull FlutterFragment newFragment(String route) {
    FlutterFragment fragment = new FlutterFragment();
    Bundle args = new Bundle();
    args.putString(FlutterFragment.ROUTE_ARG, route);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds a FlutterView whose calls follow the given lifecycle. The view is returned transparent
   * and is made opaque again only inside the onFirstFrame override.
   */
  public static @NonNull
  FlutterView createFlutterView(final Activity activity,
                                @NonNull Lifecycle lifecycle,
                                String initialRoute) {
    // Both FlutterMain calls get the application context, so neither receives the Activity itself.
    FlutterMain.startInitialization(activity.getApplicationContext());
    FlutterMain.ensureInitializationComplete(activity.getApplicationContext(), null);
    final FlutterNativeView pluginRegistry = new FlutterNativeView(activity);
    // onPostResume is replaced rather than extended: super.onPostResume is not called, and only the resumed message is
    // sent on the "flutter/lifecycle" channel.
    final FlutterView flutterView = new FlutterView(activity, null, pluginRegistry) {
      private final BasicMessageChannel<String> lifecycleChannel =
              new BasicMessageChannel<>(this, "flutter/lifecycle", StringCodec.INSTANCE);

      @Override
      public void onFirstFrame() {
        super.onFirstFrame();
        setAlpha(1.0f);
      }
      @Override
      public void onPostResume() {
        lifecycleChannel.send("AppLifecycleState.resumed");
      }

    };
    // A null route skips setInitialRoute and leaves the view's own default.
    if (initialRoute != null) {
      flutterView.setInitialRoute(initialRoute);
    }
    // Each lifecycle event maps to exactly one view call. flutterView.runFromBundle is reached only
    // on ON_CREATE.
    lifecycle.addObserver(new LifecycleObserver() {
      @OnLifecycleEvent(Event.ON_CREATE)
      public void onCreate() {
        FlutterRunArguments arguments = new FlutterRunArguments();
        arguments.bundlePath = FlutterMain.findAppBundlePath(activity.getApplicationContext());
        arguments.entrypoint = "main";
        flutterView.runFromBundle(arguments);
      }

      @OnLifecycleEvent(Event.ON_DESTROY)
      public void onDestroy() {
        flutterView.destroy();
      }

      @OnLifecycleEvent(Event.ON_PAUSE)
      public void onPause() {
        flutterView.onPause();
      }

      @OnLifecycleEvent(Event.ON_RESUME)
      public void onResume() {
        flutterView.onPostResume();
      }

      @OnLifecycleEvent(Event.ON_START)
      public void onStart() {
        flutterView.onStart();
      }

      @OnLifecycleEvent(Event.ON_STOP)
      public void onStop() {
        flutterView.onStop();
      }
    });
    // Stays hidden until the onFirstFrame override sets alpha back to 1.0.
    flutterView.setAlpha(0.0f);
    return flutterView;
  }

  public static void initialize(@NonNull Context context) {
    FlutterMain.startInitialization(context);
  }
}
