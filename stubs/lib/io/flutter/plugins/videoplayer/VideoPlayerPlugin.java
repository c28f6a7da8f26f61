/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/** The video_player plugin: its channel is there, but this host has no native video player to answer with. */
public class VideoPlayerPlugin {
    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "flutter.io/videoPlayer")
                .setMethodCallHandler((call, result) -> result.notImplemented());
    }
}
