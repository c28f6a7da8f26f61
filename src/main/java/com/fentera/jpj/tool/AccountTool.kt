package com.fentera.jpj.tool

import android.app.Activity
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.hjq.toast.ToastUtils

/**
 * 第三方授权（“授权”任务）：用微信授权，拿到令牌后绑定到当前账号，绑定成功才回调。
 */
object AccountTool {

    fun authorize(activity: Activity, callback: DataCallback<Any?>) {
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        platform.SSOSetting(false)
        ShareSDK.setActivity(activity)
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                val token = p0?.db?.token ?: return
                activity.runOnUiThread { bind(token, callback) }
            }

            override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                activity.runOnUiThread { ToastUtils.show("授权失败") }
            }

            override fun onCancel(p0: Platform?, p1: Int) {
                activity.runOnUiThread { ToastUtils.show("授权取消") }
            }
        }
        platform.authorize()
    }

    // Type 0 is WeChat and flag 0 binds, as on the account security page.
    private fun bind(token: String, callback: DataCallback<Any?>) {
        Net.instance.bindThirdAccount(token, 0, 0, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
            override fun success(result: ResultBean<Any>?) {
                super.success(result)
                callback.onResult(result?.data)
            }
        }, true))
    }
}
