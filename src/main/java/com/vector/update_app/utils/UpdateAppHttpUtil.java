package com.vector.update_app.utils;

import androidx.annotation.NonNull;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import f.b0.a.a;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: 网络请求
 */

public class UpdateAppHttpUtil implements a {


    /**
     * get请求
     *
     * @param url
     * @param params
     * @param callBack
     */
    @Override
    public void P(@NonNull String url, @NonNull Map<String, String> params, @NonNull final a_2 callBack) {

        // GET call: a successful response string goes to callBack.a, and any failure passes both e
        // and response through g before reaching callBack.onError.
        GetBuilder getBuilder = OkHttpUtils.g()
                .h(url);

        getBuilder.a(params)
                .d()
                .e(new StringCallback() {
                    @Override
                    public void e(String response, int id) {
                        callBack.a(response);
                    }

                    @Override
                    public void d(Call call, Response response, Exception e, int id) {
                        // The response is passed along with the exception, so g receives both, not
                        // just the exception.
                        callBack.onError(g(e, response));
                    }
                });
    }

    /**
     * @param url
     * @param params
     * @param callBack
     */
    @Override
    public void n0(@NonNull String url, @NonNull Map<String, String> params, @NonNull final a_2 callBack) {

        // Same callback wiring as P, but built on a PostFormBuilder instead of a GetBuilder.
        PostFormBuilder postFormBuilder = OkHttpUtils.q().h(url);
        postFormBuilder.a(params)
                .d()
                .e(new StringCallback() {
                    @Override
                    public void e(String response, int id) {
                        callBack.a(response);
                    }

                    @Override
                    public void d(Call call, Response response, Exception e, int id) {
                        callBack.onError(g(e, response));
                    }
                });

    }

    /**
     * 下载
     *
     * @param url
     * @param destFileDir
     * @param callback
     */
    @Override
    public void r0(@NonNull String url, @NonNull final String destFileDir, @NonNull final String destFileName, @NonNull final b_2 callback) {

        // Download into destFileName under destFileDir. Progress goes to callback.a, c to
        // callback.c, the finished File to callback.b, and failures to callback.onError.
        OkHttpUtils
                .g()
                .h(url)
                .d()
                .e(new f.h0.a.a.b.a(destFileDir, destFileName) {
                    @Override
                    public void a(float progress, long total, int id) {
                        callback.a(progress, total);
                    }

                    @Override
                    public void c(Request request, int i) {
                        // The base class's c runs first, so its own handling stays in place before
                        // callback.c is notified.
                        super.c(request, i);
                        callback.c();
                    }

                    @Override
                    public void d(Call call, Response response, Exception e, int id) {
                        callback.onError(g(e, response));
                    }


                    @Override
                    public void e(File file, int id) {
                        callback.b(file);
                    }


                });
    }


}
