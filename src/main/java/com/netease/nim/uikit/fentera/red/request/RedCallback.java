package com.netease.nim.uikit.fentera.red.request;

/**
 * 网络请求回调
 */
public interface RedCallback<T> {

    /**
     * 请求回调
     */
    void call(T result);
}
