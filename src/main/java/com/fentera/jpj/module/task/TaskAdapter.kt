package com.fentera.jpj.module.task

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R

import f.e.a.a.a.e_2
import com.fentera.jpj.repository.entity.TaskBean

/**
 * 任务界面用到的列表
 */
class TaskAdapter() : BaseQuickAdapter<TaskBean, e_2>(R.layout.item_task) {

    /**
     * The title gets "finished/total" appended with no space; for example, 2 of 3 done gives
     * "<title>2/3".
     */
    override fun convert(helper: e_2, item: TaskBean) {
        helper.c(R.id.ivType)
                .I(R.id.tvTitle, item.title + String.format("%s/%s", item.finishedCount, item.totalCount))
                .I(R.id.tvSubTitle, item.subTitle + "+")
                .I(R.id.tvItemProgress, item.rewardValue.toString())
                .I(R.id.ivType,
                        if (item.finishedCount != item.totalCount) {
                            // The action text shows until the finished count equals the total, the
                            // same test the activity uses to ignore clicks.
                            item.actionText
                        } else {
                            "已完成"
                        })
    }

    companion object {
        const val ITEM_TYPE_DEFAULT = 0

        const val ITEM_TYPE_FIRST = 1

        const val ITEM_TYPE_SECOND = 2
    }
}
