/*
 * Turns each Retrofit result into calls on a RequestCallback: complete() first, then exactly one
 * success or failure. Unless isApp is true, a result is dropped with only a log line when the
 * bound activity is destroyed or finishing. In that case complete() is not called either. A
 * response with a body is judged by its code field. A response without one is mapped by HTTP
 * status, and 401 may log the user out. Network exceptions become localized messages with code
 * -200.
 */
package com.fentera.jpj.repository.remote

import android.app.Activity
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.module.login_register.dialog.LoginDialog
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.tool.LogTool
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

object CallbackHandler {
    @JvmStatic
    @JvmOverloads
    fun <T : ResultBean<*>> createCallback(
        dataCallback: RequestCallback<T>,
        displaySuccessMessage: Boolean = false,
        activity: Activity? = null,
        isApp: Boolean = false // 判断该 请求 是否是全局的接口请求 true/false 全局接口请求/非全局
    ): Callback<T> {
        // The activity is fixed when the callback is built, not when the reply arrives. If neither
        // source gives one, the lifecycle check below is skipped.
        val currentActivity = activity ?: App.instance.currentActivity
        return object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                // Global requests (isApp) deliver even after the page that started them is gone.
                if (!isApp) {
                    //只要当前页面不存在，就丢弃请求的回调数据
                    currentActivity?.run {
                        if (isDestroyed || isFinishing) {
                            LogTool.warn(javaClass.simpleName + " 已被销毁不执行错误响应")
                            return
                        }
                    }
                }
                dataCallback.complete()
                // For example, an UnknownHostException gives the networkError string. An exception
                // with a null message gives the text "null", because toString is called on the
                // nullable message.
                val msg = when (t) {
                    is UnknownHostException, is ConnectException -> {
                        App.instance.getString(R.string.networkError)
                    }
                    is TimeoutException, is SocketTimeoutException -> {
                        App.instance.getString(R.string.link_out_time)
                    }
                    else -> t.message.toString()
                }
                dataCallback.failure(-200, msg)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (!isApp) {
                    currentActivity?.run {
                        if (isDestroyed || isFinishing) {
                            LogTool.warn(javaClass.simpleName + " 已被销毁不执行响应")
                            return
                        }
                    }
                }
                //请求成功，结束间隙动画
                dataCallback.complete()
                // Retrofit leaves body() null for non-2xx responses, so those fall through to the
                // status mapping below.
                response.body()?.apply {
                    // Only code 1 counts as success. Any other code, including CODE_SILENT_ERROR,
                    // goes to failure with the server's message.
                    if (code == CODE_SUCCESS) {
                        dataCallback.success(this)
                        // The success toast needs both the flag and a non-null message.
                        if (displaySuccessMessage) {
                            message?.let {
                                ToastUtils.show(it)
                            }
                        }
                    } else {
                        dataCallback.failure(code, message)
                    }
                } ?: run {
                    when (response.code()) {
                        401 -> {
                            //刷新 token 接口返回 401 时只回调错误，其他接口则退出登录并弹出登录框
                            if (call.request().url().encodedPath() == "/gateway/oauth2/refresh") {
                                dataCallback.failure(401, "密码记录失效，请重新输入密码")
                            } else {
                                App.instance.logout()
                                // The dialog goes to the activity current at this moment, which
                                // may differ from the captured one.
                                App.instance.currentActivity?.apply {
                                    LoginDialog.show(this)
                                }
                                dataCallback.failure(401, "登录认证失效，请重新登录")
                            }
                        }
                        404 -> {
                            dataCallback.failure(404, "404，接口失踪了")
                        }
                        500 -> {
                            dataCallback.failure(500, "服务器打小差了")
                        }
                        else -> {

                            // This covers every other status, e.g. 403 or 502, and also 2xx
                            // replies with an empty body.
                            dataCallback.failure(-200, "服务器未返回数据")
                        }
                    }
                }
            }
        }
    }

    const val CODE_SUCCESS = 1
    /**
     * DataCallbackImp suppresses its error toast for this code.
     */
    const val CODE_SILENT_ERROR = 2000
    const val CODE_RETRY = 2001
}
