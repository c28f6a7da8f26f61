package io.flutter.plugins;

import h.a.b.b.b_2;
import h.a.c.a.k_2;

/**
 * Generated file. Do not edit.
 */
public final class JPJGeneratedPluginRegistrant {
  private static boolean isRegistered(k_2 registry) {
    final String className = JPJGeneratedPluginRegistrant.class.getCanonicalName();
    if(registry.m(className)) {
      return true;
    } else {
      registry.p(className);
      return false;
    }
  }

  public static void registerWith(k_2 registry, b_2 binding) {
    if(isRegistered(registry)) {

      return;
    }

    io.flutter.plugins.videoplayer.VideoPlayerPlugin.registerWith(registry.p("io.flutter.plugins.videoplayer.VideoPlayerPlugin"));
    com.yoozoo.sharesdk.SharesdkPlugin.registerWith(registry.p("com.yoozoo.sharesdk.SharesdkPlugin"));
    binding.u().u(new tech.jalvetra.quiet.MusicPlayerUiPlugin());
}
}
