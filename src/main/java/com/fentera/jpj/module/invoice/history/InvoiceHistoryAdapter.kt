/*
 * Binds each InvoiceBean to an item_invoice_history row with its time, title, status text, tax
 * number and amount, and shows the tax-number line only when the type is not 0.
 */
package com.fentera.jpj.module.invoice.history

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.constant.InvoiceType
import com.fentera.jpj.repository.entity.InvoiceBean
import com.fentera.jpj.tool.DateTool
import com.fentera.jpj.tool.MoneyTool

class InvoiceHistoryAdapter : BaseQuickAdapter<InvoiceBean, BaseViewHolder>(R.layout.item_invoice_history) {
    override fun convert(helper: BaseViewHolder?, item: InvoiceBean?) {
        // If either argument is null, the row is left unbound instead of throwing.
        if(helper==null || item==null)
            return

        helper.setText(R.id.tvTime, DateTool.formatMonthDayTime(item.createTime))
                .setText(R.id.tvTitle, "抬头："+item.title)
                .setText(R.id.tvStatus,InvoiceType.getStatusText(item.state))
                .setText(R.id.tvPersonNumber,"税号："+item.dutyParagraph)
                .setText(R.id.tvMoney, MoneyTool.centsToYuan(item.money))

        // Both branches set visibility because rows are recycled. A line hidden for a type 0 item
        // would otherwise stay hidden when that view is reused for a type 1 item.
        if (item.type == 0) {
            helper.getView<TextView>(R.id.tvPersonNumber).visibility=View.GONE
        } else {
            helper.getView<TextView>(R.id.tvPersonNumber).visibility=View.VISIBLE
        }
    }

}
