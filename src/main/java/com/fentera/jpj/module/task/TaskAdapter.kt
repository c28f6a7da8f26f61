/*
 * Binds one TaskBean into each item_task row and registers the ivType button as a child-click
 * target, so TaskActivity's item-child listeners receive its taps.
 */
package com.fentera.jpj.module.task

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R

import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.repository.entity.TaskBean

/**
 * 任务界面用到的列表
 */
class TaskAdapter() : BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.item_task) {

    override fun convert(helper: BaseViewHolder, item: TaskBean) {
        helper.addOnClickListener(R.id.ivType)
                .setText(R.id.tvTitle, item.title + String.format("%s/%s", item.finishedCount, item.totalCount))
                .setText(R.id.tvSubTitle, item.subTitle + "+")
                .setText(R.id.tvItemProgress, item.rewardValue.toString())
                .setText(R.id.ivType,
                        if (item.finishedCount != item.totalCount) {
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
