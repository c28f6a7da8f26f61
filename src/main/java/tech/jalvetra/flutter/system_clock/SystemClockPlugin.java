/*
 * Flutter plugin whose methods are all empty, so registering it through the registrar or the
 * engine binding does nothing, and detaching it releases nothing.
 */
package tech.jalvetra.flutter.system_clock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.PluginRegistry;

/**
 * SystemClockPlugin
 */
public class SystemClockPlugin implements FlutterPlugin {
    @Keep
    public static void registerWith(PluginRegistry.Registrar registrar) {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
