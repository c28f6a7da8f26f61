/*
 * Stand-in for zhy's okhttputils (com.zhy.http.okhttp, not served by any registry): the members the
 * app calls, written from its callers.
 */
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** A POST with the parameters as form fields. */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    protected Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
