/*
 * Asks the server for the latest app version and, on success, passes it to the update library,
 * which prompts for and downloads the update. checkUpdate starts the request. UpdateResultCallback
 * maps the returned version fields onto an UpdateAppBean. startUpdate then configures
 * UpdateAppManager with the activity, target path, HTTP client and theme colour, and processes
 * that bean.
 */
package com.fentera.jpj.ui_handler

import android.app.Activity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.LogTool
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback
import com.vector.update_app.utils.UpdateAppHttpUtil
import com.fentera.jpj.repository.entity.AppVersion

/**
 * 处理app更新相关View
 */
object UIAppUpdateHandler {

    fun checkUpdate(activity: Activity) {
        // The request runs through CallbackHandler, and only success responses reach
        // UpdateResultCallback.
        Net.instance.getAppVersion(CallbackHandler.createCallback(UpdateResultCallback(activity)))
    }

    private class UpdateResultCallback(val activity: Activity) :
        DataCallbackImp<ResultBean<AppVersion>>() {
        override fun success(result: ResultBean<AppVersion>?) {
            super.success(result)
            if (result != null) {
                // Nothing happens when the result or its data is null.
                result.data?.run {
                    val updateBean = UpdateAppBean()
                    // An update is flagged only when the server's versionCode is above 38: 39
                    // gives "Yes" and 38 gives "No".
                    updateBean.setUpdate(if (38 < versionCode) {
                        "Yes"
                    } else {
                        "No"
                    })
                    updateBean.setNewVersion(versionName)
                    updateBean.setApkFileUrl(downloadUrl)
                    updateBean.setTargetSize(fileSize)
                    updateBean.setUpdateLog(updateContent)
                    // A forceUpdate of 0 makes the update optional; any other value makes it
                    // mandatory.
                    updateBean.setOptional(forceUpdate == 0)

                    startUpdate(updateBean, activity)
                }
            }
        }
    }


    private fun startUpdate(updateBean: UpdateAppBean, activity: Activity) {
        UpdateAppManager.Builder()
            .setActivity(activity)
            .setTargetPath("Version")
            .setHttpManager(UpdateAppHttpUtil())
            .showDownloadProgress(true)
            .setThemeColor(0xFF61B666.toInt())
            .build()
            .processUpdate(updateBean,object: UpdateCallback(){
                // Only adds a log line. Calling super.noNewApp() keeps the base behaviour.
                override fun noNewApp() {
                    super.noNewApp()
                    LogTool.log("没有更新")
                }
            })
    }
}
