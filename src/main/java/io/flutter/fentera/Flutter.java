package io.flutter.fentera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.OnLifecycleEvent;

import c.p.i_2;

import h.a.c.a.b_2;
import h.a.f.c_2;

import io.flutter.plugin.common.StringCodec;
import io.flutter.view.FlutterMain;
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
   * and is made opaque again only inside the u override.
   */
  public static @NonNull
  FlutterView createFlutterView(final Activity activity,
                                @NonNull Lifecycle lifecycle,
                                String initialRoute) {
    // Both FlutterMain calls get the application context, so neither receives the Activity itself.
    FlutterMain.g(activity.getApplicationContext());
    FlutterMain.a(activity.getApplicationContext(), null);
    final c_2 pluginRegistry = new c_2(activity);
    // x is replaced rather than extended: super.x is not called, and only the resumed message is
    // sent on the "flutter/lifecycle" channel.
    final FlutterView flutterView = new FlutterView(activity, null, pluginRegistry) {
      private final b_2<String> lifecycleChannel =
              new b_2<>(this, "flutter/lifecycle", StringCodec.b);

      @Override
      public void u() {
        super.u();
        setAlpha(1.0f);
      }
      @Override
      public void x() {
        lifecycleChannel.e("AppLifecycleState.resumed");
      }

    };
    // A null route skips setInitialRoute and leaves the view's own default.
    if (initialRoute != null) {
      flutterView.setInitialRoute(initialRoute);
    }
    // Each lifecycle event maps to exactly one view call. flutterView.I is reached only on
    // ON_CREATE.
    lifecycle.a(new i_2() {
      @OnLifecycleEvent(Event.ON_CREATE)
      public void onCreate() {
        FlutterRunArguments arguments = new FlutterRunArguments();
        arguments.a = FlutterMain.d(activity.getApplicationContext());
        arguments.b = "main";
        flutterView.I(arguments);
      }

      @OnLifecycleEvent(Event.ON_DESTROY)
      public void onDestroy() {
        flutterView.l();
      }

      @OnLifecycleEvent(Event.ON_PAUSE)
      public void onPause() {
        flutterView.w();
      }

      @OnLifecycleEvent(Event.ON_RESUME)
      public void onResume() {
        flutterView.x();
      }

      @OnLifecycleEvent(Event.ON_START)
      public void onStart() {
        flutterView.y();
      }

      @OnLifecycleEvent(Event.ON_STOP)
      public void onStop() {
        flutterView.z();
      }
    });
    // Stays hidden until the u override sets alpha back to 1.0.
    flutterView.setAlpha(0.0f);
    return flutterView;
  }

  public static void initialize(@NonNull Context context) {
    FlutterMain.g(context);
  }
}
