/*
 * Handles the reply to the third-party login request sent by LoginDialog.loginWithToken. On
 * success it saves the result, dismisses the dialog, broadcasts "filter.USER_LOGIN" from the
 * current activity and then notifies the optional callback. A failure with code 2005 dismisses the
 * dialog and opens RegisterActivity. Any other failure code gets only the superclass handling.
 */
package com.fentera.jpj.module.login_register.dialog

import android.content.Intent

import com.fentera.jpj.base.App
import com.fentera.jpj.module.login_register.RegisterActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.tool.BroadcastTool
import com.fentera.jpj.ui_handler.UILoginRegisterHandler

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.LoginResult

/**
 * loginType is the authType chosen in loginWithToken (QQ 1, WeChat 0), and loginToken is the
 * platform access token.
 */
class LoginCallback(private val dialog: LoginDialog,
                    private val successCallback: DataCallback<Any>?,
                    private val loginType: Int,
                    private val loginToken: String): DataCallbackImp<ResultBean<LoginResult>>() {
    override fun failure(code: Int, msg: String?) {
        super.failure(code, msg)

        // 未注册
        if (code == 2005) {
            dialog.dismiss()
            // The extras pass the same login type and token on, so RegisterActivity receives the
            // third-party identity that was rejected.
            dialog.activity.startActivity(Intent(dialog.activity, RegisterActivity::class.java).apply {
                putExtra("is_register", true)
                putExtra("login_type", loginType)
                putExtra("login_token", loginToken)
            })
        }
    }

    override fun success(result: ResultBean<LoginResult>?) {
        super.success(result)

        // 保存登录信息
        UILoginRegisterHandler.saveLoginResult(result)
        // 隐藏登录界面
        dialog.dismiss()
        // 登录成功(当前界面不会被finish)
        BroadcastTool.sendBroadcast(App.instance.currentActivity!!, Intent("filter.USER_LOGIN"))

        // The callback receives null rather than the login result, so callers get only a
        // completion signal.
        successCallback?.onResult(null)
    }
}
