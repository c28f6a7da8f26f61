/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes channel messages between native code and the Dart side. With no Dart VM here, the Dart side
 * is whoever calls callMethodFromDart (as a Flutter page would) and reads sentToDart.
 */
public class DartMessenger implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, List<Object>> sent = new HashMap<>();

    @Override
    public synchronized void send(String channel, Object message) {
        List<Object> list = sent.get(channel);
        if (list == null) sent.put(channel, list = new ArrayList<>());
        list.add(message);
    }

    @Override
    public synchronized void setMessageHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A method call from Dart: the channel's native handler answers through result, or notImplemented without one. */
    public void callMethodFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(call, result);
        } else {
            result.notImplemented();
        }
    }

    /** What native code sent to Dart on the channel, oldest first. */
    public synchronized List<Object> sentToDart(String channel) {
        List<Object> list = sent.get(channel);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }
}
