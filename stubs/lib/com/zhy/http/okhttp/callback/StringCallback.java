/*
 * Stand-in for zhy's okhttputils (com.zhy.http.okhttp, not served by any registry): the members the
 * app calls, written from its callers.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** The response body as text. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
