package com.fentera.jpj.module.wallet.equity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.tool.DateTool

import f.e.a.a.a.e_2
import com.fentera.jpj.repository.entity.EquityLogItem

class EquityLogAdapter : BaseQuickAdapter<EquityLogItem, e_2>(R.layout.item_equity) {
    /**
     * Binding is skipped when helper or item is null. The date line gets the "购买" suffix.
     */
    override fun v(helper: e_2?, item: EquityLogItem?) {
        if (helper != null && item != null) {
            helper.I(R.id.tvStartTitle, item.title)
                .I(R.id.tvStartDate, DateTool.formatDotDate(item.date) + "购买")
                .I(R.id.tvEquityNum, item.amount.toString())
        }
    }
}
