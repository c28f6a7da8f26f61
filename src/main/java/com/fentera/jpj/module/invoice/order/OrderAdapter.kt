package com.fentera.jpj.module.invoice.order

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.OrderBean
import com.fentera.jpj.tool.MoneyTool

/**
 * 可开票的充值订单. Each row shows its tick from isChecked; the page toggles it on a row click.
 * readOnly rows (the orders of an issued invoice) have no tick.
 */
class OrderAdapter(private val readOnly: Boolean) : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_invoice_order) {

    override fun convert(helper: BaseViewHolder?, item: OrderBean?) {
        if (helper == null || item == null) return
        helper.setText(R.id.tvOrderNumber, "订单号：${item.orderNumber ?: ""}")
            .setText(R.id.tvOrderMoney, "￥${MoneyTool.centsToYuan(item.money ?: 0)}")
        helper.getView<CheckBox>(R.id.cbOrderChecked).apply {
            visibility = if (readOnly) View.GONE else View.VISIBLE
            isChecked = item.isChecked
        }
    }
}
