/*
 * Holds one RequestRedService for the whole process, which the host app injects through init and
 * the red-packet screens fetch through getInstance. Until init runs, the getter returns null.
 */
package com.netease.nim.uikit.fentera.red.request;

/**
 * 网络请求封装 外部注入
 */
public class RequestRed {

    private RequestRedService requestRedService;

    private static RequestRed instance;

    public static RequestRed getInstance(){
        if(instance ==null){
            synchronized (RequestRed.class){
                instance = new RequestRed();
            }
        }
        return instance;
    }

    public RequestRedService getRequestRedService() {
        return requestRedService;
    }

    public void init(RequestRedService requestRedService) {
        this.requestRedService = requestRedService;
    }

}
