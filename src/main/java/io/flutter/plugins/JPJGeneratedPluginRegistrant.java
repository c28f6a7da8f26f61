package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Generated file. Do not edit.
 */
public final class JPJGeneratedPluginRegistrant {
  private static boolean isRegistered(PluginRegistry registry) {
    final String className = JPJGeneratedPluginRegistrant.class.getCanonicalName();
    if(registry.hasPlugin(className)) {
      return true;
    } else {
      registry.registrarFor(className);
      return false;
    }
  }

  public static void registerWith(PluginRegistry registry, FlutterEngine binding) {
    if(isRegistered(registry)) {

      return;
    }

    io.flutter.plugins.videoplayer.VideoPlayerPlugin.registerWith(registry.registrarFor("io.flutter.plugins.videoplayer.VideoPlayerPlugin"));
    com.yoozoo.sharesdk.SharesdkPlugin.registerWith(registry.registrarFor("com.yoozoo.sharesdk.SharesdkPlugin"));
    binding.getPlugins().add(new tech.jalvetra.quiet.MusicPlayerUiPlugin());
}
}
