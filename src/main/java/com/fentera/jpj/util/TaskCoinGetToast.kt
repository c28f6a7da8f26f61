/*
 * Toasts a task's title and reward; a null task or null reward shows nothing.
 */
package com.fentera.jpj.util

import com.fentera.jpj.repository.entity.TaskBean
import com.hjq.toast.ToastUtils

/**
 * “+N 孝心值”提示：做完一项任务后显示它的奖励；没有任务（列表未加载）时不显示。
 */
object TaskCoinGetToast {
    fun show(task: TaskBean?) {
        val reward = task?.rewardValue ?: return
        ToastUtils.show("${task.title ?: "任务完成"} +$reward 孝心值")
    }
}
