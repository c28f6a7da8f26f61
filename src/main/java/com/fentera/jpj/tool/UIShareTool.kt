package com.fentera.jpj.tool

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.fentera.jpj.R
import com.fentera.jpj.constant.Task
import com.hjq.toast.ToastUtils

/**
 * 分享（ShareSDK）：分享面板（微信、朋友圈、QQ）加在页面的根布局上（id layoutPPWShare，页面的返回键
 * 会先把它移除），选中平台后以网页的形式分享；图片直接分享到指定平台。
 */
object UIShareTool {

    /** 分享的网页：标题、描述、链接和配图 */
    data class ShareData(val title: String?, val text: String?, val content: String?, val imageUrl: String?)

    // The app's invite page, the same address InviteActivity falls back to.
    private const val APP_URL = "https://ss.invite.example"

    /** 分享本应用；分享成功算作“分享应用”任务 */
    fun showShare(activity: Activity, rootView: ViewGroup) {
        val data = ShareData(activity.getString(R.string.app_name), "邀请您一起使用家谱，记录家族的传承", APP_URL, null)
        showPanel(activity, rootView, data, Task.taskId2)
    }

    fun share(activity: Activity, rootView: ViewGroup, data: ShareData) {
        showPanel(activity, rootView, data, null)
    }

    fun shareImage(activity: Activity, bitmap: Bitmap, platformName: String) {
        val params = Platform.ShareParams()
        params.setShareType(Platform.SHARE_IMAGE)
        params.setImageData(bitmap)
        send(activity, platformName, params, null)
    }

    private fun showPanel(activity: Activity, rootView: ViewGroup, data: ShareData, taskCode: String?) {
        rootView.findViewById<View>(R.id.layoutPPWShare)?.let { rootView.removeView(it) }
        val panel = LayoutInflater.from(activity).inflate(R.layout.layout_share_panel, rootView, false)
        val close = View.OnClickListener { rootView.removeView(panel) }
        panel.setOnClickListener(close)
        panel.findViewById<View>(R.id.btnShareCancel).setOnClickListener(close)
        mapOf(R.id.btnShareWechat to Wechat.NAME, R.id.btnShareMoments to WechatMoments.NAME, R.id.btnShareQQ to QQ.NAME)
            .forEach { (id, platformName) ->
                panel.findViewById<View>(id).setOnClickListener {
                    rootView.removeView(panel)
                    send(activity, platformName, webPage(data, platformName), taskCode)
                }
            }
        rootView.addView(panel, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun webPage(data: ShareData, platformName: String): Platform.ShareParams {
        val params = Platform.ShareParams()
        params.setShareType(Platform.SHARE_WEBPAGE)
        params.setTitle(data.title)
        params.setText(data.text)
        params.setUrl(data.content)
        // QQ takes the link of the title instead of url.
        if (platformName == QQ.NAME) {
            params.setTitleUrl(data.content)
        }
        params.setImageUrl(data.imageUrl)
        return params
    }

    private fun send(activity: Activity, platformName: String, params: Platform.ShareParams, taskCode: String?) {
        val platform = ShareSDK.getPlatform(platformName)
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                activity.runOnUiThread {
                    ToastUtils.show("分享成功")
                    if (taskCode != null) {
                        TaskHelper.getInstance()?.finishTask(taskCode)
                    }
                }
            }

            override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                activity.runOnUiThread { ToastUtils.show("分享失败") }
            }

            override fun onCancel(p0: Platform?, p1: Int) {
                activity.runOnUiThread { ToastUtils.show("分享取消") }
            }
        }
        platform.share(params)
    }
}
