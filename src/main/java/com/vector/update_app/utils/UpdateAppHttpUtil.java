package com.vector.update_app.utils;

import androidx.annotation.NonNull;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: 网络请求
 */

public class UpdateAppHttpUtil implements HttpManager {


    /**
     * get请求
     *
     * @param url
     * @param params
     * @param callBack
     */
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {

        // GET call: a successful response string goes to callBack.onResponse, and any failure passes
        // both e and response through validateError before reaching callBack.onError.
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url);

        getBuilder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onResponse(response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        // The response is passed along with the exception, so validateError
                        // receives both, not just the exception.
                        callBack.onError(validateError(e, response));
                    }
                });
    }

    /**
     * @param url
     * @param params
     * @param callBack
     */
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {

        // Same callback wiring as asyncGet, but built on a PostFormBuilder instead of a GetBuilder.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onResponse(response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callBack.onError(validateError(e, response));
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
    public void download(@NonNull String url, @NonNull final String destFileDir, @NonNull final String destFileName, @NonNull final FileCallback callback) {

        // Download into destFileName under destFileDir. Progress goes to callback.onProgress, the
        // start to callback.onBefore, the finished File to callback.onResponse, and failures to
        // callback.onError.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(destFileDir, destFileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onBefore(Request request, int i) {
                        // The base class's onBefore runs first, so its own handling stays in place
                        // before callback.onBefore is notified.
                        super.onBefore(request, i);
                        callback.onBefore();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callback.onError(validateError(e, response));
                    }


                    @Override
                    public void onResponse(File file, int id) {
                        callback.onResponse(file);
                    }


                });
    }


}
