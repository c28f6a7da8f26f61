/*
 * Builds each invoice row from an InvoiceBean: the title, a type label, a default check icon and
 * an optional tax number. It also registers the edit, delete and default views as child-click
 * targets, which ManageInvoicesActivity handles by view id.
 */
package com.fentera.jpj.module.invoice.manage

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.InvoiceBean

class ManageInvoicesAdapter : BaseQuickAdapter<InvoiceBean, BaseViewHolder>(R.layout.item_manage_invoices) {
    override fun convert(helper: BaseViewHolder?, item: InvoiceBean?) {
        helper?.setText(R.id.tvHeadLight, "发票抬头:${item?.title}")
                ?.addOnClickListener(R.id.tvEdit)
                ?.addOnClickListener(R.id.tvDelete)
                ?.addOnClickListener(R.id.rbDefault)
        // Type 0 gets the personal-invoice label; any other value, including a null item, gets the
        // company label.
        if (item?.type == 0) {
            helper?.getView<TextView>(R.id.tvHeadType)?.setText("开票类型：个人发票")
        } else {
            helper?.getView<TextView>(R.id.tvHeadType)?.setText("开票类型：企业发票")
        }
        // An isDefault of 1 shows the checked image and any other value shows the unchecked one,
        // so the activity's local flag changes appear after notifyDataSetChanged.
        helper?.getView<ImageView>(R.id.imgDefaultChecked)?.setImageResource(if (item?.isDefault == 1) R.drawable.ssdk_oks_classic_check_checked else R.drawable.ssdk_oks_classic_check_default)

        // A null tax number hides the field; because holders are reused, the else branch must set
        // the field back to VISIBLE.
        if (item?.dutyParagraph == null) {
            helper?.getView<TextView>(R.id.tvDutyParagraph)?.setVisibility(View.GONE)
        } else {
            helper?.getView<TextView>(R.id.tvDutyParagraph)?.setVisibility(View.VISIBLE)
            helper?.setText(R.id.tvDutyParagraph, "税号:${item?.dutyParagraph}")
        }
    }
}
