/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.view;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.BinaryMessenger;

/** The engine side of an old-style FlutterView: its Dart state and channel messages. */
public class FlutterNativeView implements BinaryMessenger {
    private final DartMessenger messenger = new DartMessenger();
    private FlutterRunArguments runArguments;

    public FlutterNativeView(Context context) {
    }

    public void runFromBundle(FlutterRunArguments args) {
        if (runArguments != null) throw new AssertionError("This Flutter engine instance is already running an application");
        runArguments = args;
    }

    public void destroy() {
        runArguments = null;
    }

    @Override
    public void send(String channel, Object message) {
        messenger.send(channel, message);
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        messenger.setMessageHandler(channel, handler);
    }
}
