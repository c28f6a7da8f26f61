/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.plugin.common;

import org.json.JSONObject;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named value of a map (or JSON object) argument; null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) return (T) ((Map<?, ?>) arguments).get(key);
        if (arguments instanceof JSONObject) return (T) ((JSONObject) arguments).opt(key);
        if (arguments == null) return null;
        throw new ClassCastException("arguments are not a map: " + arguments.getClass());
    }
}
