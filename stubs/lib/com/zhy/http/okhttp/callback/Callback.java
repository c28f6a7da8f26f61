/*
 * Stand-in for zhy's okhttputils (com.zhy.http.okhttp, not served by any registry): the members the
 * app calls, written from its callers.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Turns a response into a result; the hooks other than parsing run on the main thread. */
public abstract class Callback<T> {
    public void onBefore(Request request, int id) {
    }

    /** progress from 0 to 1 of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Runs on the network thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** response is null when none came. */
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** The text of a failed call: the HTTP status when an answer came, else the exception's message. */
    public String validateError(Exception e, Response response) {
        if (response != null) {
            return "HTTP " + response.code() + " " + response.message();
        }
        return e == null ? "" : String.valueOf(e.getMessage());
    }
}
