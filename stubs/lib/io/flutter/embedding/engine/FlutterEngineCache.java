/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.embedding.engine;

/** Where engines are put under an id. No fragment is built from a cached engine here, so none is kept. */
public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public void put(String engineId, FlutterEngine engine) {
    }
}
