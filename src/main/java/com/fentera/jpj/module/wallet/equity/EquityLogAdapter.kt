/*
 * Fills each item_equity row from an EquityLogItem: the title, the purchase date formatted by
 * DateTool with a purchase suffix, and the amount.
 */
package com.fentera.jpj.module.wallet.equity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.tool.DateTool

import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.repository.entity.EquityLogItem

class EquityLogAdapter : BaseQuickAdapter<EquityLogItem, BaseViewHolder>(R.layout.item_equity) {
    override fun convert(helper: BaseViewHolder?, item: EquityLogItem?) {
        // Rows are left untouched when the helper or item is null.
        if (helper != null && item != null) {
            helper.setText(R.id.tvStartTitle, item.title)
                .setText(R.id.tvStartDate, DateTool.formatDotDate(item.date) + "购买")
                .setText(R.id.tvEquityNum, item.amount?.toString() ?: "0")
        }
    }
}
