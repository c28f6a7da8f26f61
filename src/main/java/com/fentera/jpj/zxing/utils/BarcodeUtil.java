package com.fentera.jpj.zxing.utils;

/**
 * 扫码结果的回调
 */
public final class BarcodeUtil {

    private BarcodeUtil() {
    }

    public interface StringResultCallback {
        /**
         * @param success 是否识别出内容
         * @param result  识别出的文本，失败时为空串
         */
        void onResult(boolean success, String result);
    }
}
