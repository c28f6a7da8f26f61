package com.fentera.jpj.tool

import android.util.Log
import com.fentera.jpj.BuildConfig

/**
 * 调试日志，只在 BuildConfig.ENABLE_LOG 打开时输出。
 */
object LogTool {
    private const val TAG = "jpj"

    fun d(msg: String) {
        if (BuildConfig.ENABLE_LOG) Log.d(TAG, msg)
    }

    fun i(msg: String) {
        if (BuildConfig.ENABLE_LOG) Log.i(TAG, msg)
    }

    fun log(msg: String) = d(msg)

    fun warn(msg: String) {
        if (BuildConfig.ENABLE_LOG) Log.w(TAG, msg)
    }
}
