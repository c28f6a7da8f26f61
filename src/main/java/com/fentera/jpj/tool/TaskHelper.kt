package com.fentera.jpj.tool

import android.content.Intent
import com.fentera.jpj.base.App
import com.fentera.jpj.constant.Task
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net

/**
 * 福利任务助手：用户做完某个任务的操作（上传头像、完善资料、授权、创建家谱、发帖、充值）后，
 * 报告服务器（task/finishTask，服务器按用户做过的事判断任务是否完成并发放孝心值），
 * 再通知任务中心重新取任务列表。游客没有任务，getInstance() 为 null。
 */
class TaskHelper private constructor() {

    companion object {
        private val helper = TaskHelper()

        @JvmStatic
        fun getInstance(): TaskHelper? = if (App.isGuest) null else helper
    }

    /** 任务代码见 constant/Task.kt；null 表示由服务器自己判断是哪一项 */
    fun finishTask(code: String?) {
        Net.instance.finishTask(code, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
            override fun success(result: ResultBean<Any>?) {
                super.success(result)
                BroadcastTool.sendBroadcast(App.instance, Intent(BroadcastTool.TASK_UPDATE_FILTER).putExtra("code", code))
            }
            // A global request: the screen that finished the task may close before the answer.
        }, isApp = true))
    }

    fun completeInfoTask(code: String?) = finishTask(code ?: Task.taskId6)

    fun completeAuthTask() = finishTask(Task.taskId7)

    fun completeGenealogyTask() = finishTask(Task.taskId8)

    fun completeTaskCreateGenealogy() = finishTask(Task.taskId8)

    fun onPostPublished() = finishTask(Task.taskId3)

    /** 从任务页跳出去做的任务（如充值）已结束 */
    fun stop() = finishTask(Task.taskId5)
}
