/*
 * Login dialog offering QQ, WeChat, phone and email sign-in, plus links to the user agreement and
 * privacy pages. onCreate hides the social buttons whose apps PackageUtil reports as unavailable,
 * then binds the clicks. The QQ and WeChat buttons start ShareSDK authorization with one shared
 * listener. On completion, that listener dismisses the dialog and passes the platform's stored
 * token to loginWithToken, whose LoginCallback handles the server reply. The phone and email
 * buttons close the dialog and open LoginActivity, with the email button setting is_email_mode.
 */
package com.fentera.jpj.module.login_register.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.login_register.LoginActivity
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.util.PackageUtil

import com.fentera.jpj.callback.DataCallback

import java.util.HashMap

import kotlinx.android.synthetic.main.dialog_login_activity.*

class LoginDialog(val activity: Activity, val successCallback: DataCallback<Any>?) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background stops the default dialog background from showing behind
        // the layout.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_login_activity)

        // [0]: QQ 登录是否可用, [1]: 微信登录是否可用
        val array = PackageUtil.checkSocialApps(context)

        if (!array[0]) {
            btnQQLogin.visibility = View.GONE
        }
        if (!array[1]) {
            btnWeiXinLogin.visibility = View.GONE
        }

        bindClickListeners()
    }

    // One listener serves both QQ and WeChat; which one finished is read from the Platform passed
    // to onComplete.
    private val listener= object : PlatformActionListener {
        override fun onCancel(p0: Platform?, p1: Int) {
            ToastUtils.show("登录取消")
        }

        override fun onComplete(platform: Platform?, p1: Int, p2: HashMap<String, Any>?) {
            dismiss()
            // The token lookup and the network call are posted to the activity's UI thread instead
            // of running on the callback's thread.
            activity.runOnUiThread {
                // If the platform, its db or its token is null, nothing happens and no message is
                // shown.
                platform?.db?.token?.let {
                    loginWithToken(it, platform, this@LoginDialog, successCallback)
                }
            }
        }

        override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
            ToastUtils.show("登录失败")
        }
    }

    private fun bindClickListeners() {
        btnQQLogin.setOnClickListener {
            val qq = ShareSDK.getPlatform(QQ.NAME)      // 获取qq平台
            qq.SSOSetting(false)  //设置false表示使用SSO授权方式
            // The activity is handed to ShareSDK and the listener is set before authorize() starts
            // the flow.
            ShareSDK.setActivity(activity)
            qq.platformActionListener = listener
            qq.authorize()
        }

        btnWeiXinLogin.setOnClickListener {
            val wx = ShareSDK.getPlatform(Wechat.NAME)      // 获取微信
            wx.SSOSetting(false)  //设置false表示使用SSO授权方式
            ShareSDK.setActivity(activity)
            wx.platformActionListener = listener
            wx.authorize()
        }

        // 手机号登录
        btnPhoneLogin.setOnClickListener {
            // The dialog is closed before LoginActivity opens, so it does not stay behind the new
            // screen.
            this.dismiss()
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }

        btnEmailLogin.setOnClickListener {
            this.dismiss()
            activity.startActivity(Intent(activity, LoginActivity::class.java).apply {
                putExtra("is_email_mode", true)
            })
        }

        // 用户协议
        btnUserProtocol.setOnClickListener {
            BrowserActivity.start(activity, "file:///android_asset/page/useragreement.html", false)
        }

        // 隐私政策
        btnPrivacy.setOnClickListener {
            BrowserActivity.start(activity, "file:///android_asset/page/privacy.html", false)
        }
    }

    companion object {
        /**
         * 显示
         */
        fun show(activity: Activity, successCallback: DataCallback<Any> ?= null) {
            LoginDialog(activity, successCallback).show()
        }

        /**
         * Maps the platform name to an authType and calls thirdPartyLogin with a LoginCallback.
         * For example, QQ gives 1 and Wechat gives 0; any other name also gives 1, the same as QQ.
         */
        fun loginWithToken(accessToken: String, platform: Platform, dialog: LoginDialog, successCallback: DataCallback<Any>?) {
            val authType =
                when (platform.name) {
                    QQ.NAME -> {
                        1
                    }
                    Wechat.NAME -> {
                        0
                    }
                    else -> {
                        1
                    }
                }

            // 登录接口
            Net.instance.thirdPartyLogin(accessToken, authType,
                CallbackHandler.createCallback(LoginCallback(dialog, successCallback, authType, accessToken), true)
            )
        }
    }
}
