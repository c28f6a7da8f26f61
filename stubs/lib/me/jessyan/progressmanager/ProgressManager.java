/*
 * Stand-in for JessYan's ProgressManager (me.jessyan.progressmanager, not served by any registry):
 * the members the app calls, written from its callers.
 */
package me.jessyan.progressmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Keeps the progress listeners of request urls. */
public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    private final Map<String, List<ProgressListener>> requestListeners = new WeakHashMap<>();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    /** listener hears the uploads to url. */
    public void addRequestListener(String url, ProgressListener listener) {
        List<ProgressListener> listeners = requestListeners.get(url);
        if (listeners == null) {
            listeners = new ArrayList<>();
            requestListeners.put(url, listeners);
        }
        listeners.add(listener);
    }

    /** The listeners by url; removing a url drops its listeners. */
    public Map<String, List<ProgressListener>> getRequestListeners() {
        return requestListeners;
    }

    /** The least time between two progress reports, in milliseconds; not kept. */
    public void setRefreshTime(int refreshTime) {
    }
}
