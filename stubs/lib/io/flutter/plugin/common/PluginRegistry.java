/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.plugin.common;

/** The registry of the old (v1) plugin API: each plugin gets a Registrar under its key. */
public interface PluginRegistry {
    boolean hasPlugin(String pluginKey);

    /** Registers the key (a second call for the same key is allowed) and returns its registrar. */
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();
    }
}
