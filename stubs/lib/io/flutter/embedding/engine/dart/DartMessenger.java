/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The link between native code and the Dart side. With no Dart VM here the messenger takes the
 * engine's part: a call made through it for a channel reaches the handler the app set on that
 * channel, and what the app sends to Dart is kept, in order, where it can be read.
 */
public class DartMessenger implements BinaryMessenger {
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();
    private final List<Object[]> sent = new ArrayList<>();

    @Override
    public void send(String channel, Object message) {
        synchronized (sent) {
            sent.add(new Object[]{channel, message});
        }
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A method call from the Dart side on the channel; false when no method handler is set on it. */
    public boolean call(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof MethodChannel.MethodCallHandler)) return false;
        ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        return true;
    }

    /** What native code sent to Dart so far, each as {channel, message} (a MethodCall on method channels). */
    public List<Object[]> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
