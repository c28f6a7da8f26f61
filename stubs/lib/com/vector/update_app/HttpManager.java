/*
 * Stand-in for the update_app library's HttpManager (com.vector.update_app, not served): the network
 * the library asks for (the app's UpdateAppHttpUtil implements it over okhttputils).
 */
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url into destFileDir/destFileName. */
    void download(String url, String destFileDir, String destFileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /** progress 0..1 of total bytes */
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onBefore();

        void onError(String error);
    }
}
