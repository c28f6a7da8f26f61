package com.fentera.jpj.tool

import android.content.Intent
import com.fentera.jpj.base.App

/**
 * 福利任务助手：用户做完某个任务的操作（上传头像、完善资料、授权、创建家谱、发帖、充值）后，
 * 通知任务中心重新取任务列表。任务的完成和奖励由服务器在各业务接口里记下（Net 没有单独的
 * “完成任务”接口），这里只负责让任务页的状态跟上。游客没有任务，getInstance() 为 null。
 */
class TaskHelper private constructor() {

    companion object {
        private val helper = TaskHelper()

        @JvmStatic
        fun getInstance(): TaskHelper? = if (App.isGuest) null else helper
    }

    /** 任务代码见 constant/Task.kt；null 表示由服务器自己判断是哪一项 */
    fun finishTask(code: String?) {
        BroadcastTool.sendBroadcast(App.instance, Intent(BroadcastTool.TASK_UPDATE_FILTER).putExtra("code", code))
    }

    fun completeInfoTask(code: String?) = finishTask(code)

    fun completeAuthTask() = finishTask(null)

    fun completeGenealogyTask() = finishTask(null)

    fun completeTaskCreateGenealogy() = finishTask(null)

    fun onPostPublished() = finishTask(null)

    /** 从任务页跳出去做的任务（如充值）已结束 */
    fun stop() = finishTask(null)
}
