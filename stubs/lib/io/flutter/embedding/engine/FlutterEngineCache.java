/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** Engines kept under an id, for fragments built withCachedEngine(id). */
public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public boolean contains(String engineId) {
        return engines.containsKey(engineId);
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        if (engine != null) engines.put(engineId, engine);
        else engines.remove(engineId);
    }

    public void remove(String engineId) {
        engines.remove(engineId);
    }
}
