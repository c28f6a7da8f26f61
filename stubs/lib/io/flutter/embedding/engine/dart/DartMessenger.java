/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The link between native code and the Dart side. With no Dart VM here, messages sent to Dart go
 * nowhere and none come back, so the native handlers are never called: nothing is kept.
 */
public class DartMessenger implements BinaryMessenger {
    @Override
    public void send(String channel, Object message) {
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
    }
}
