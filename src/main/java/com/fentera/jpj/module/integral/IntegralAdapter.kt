/*
 * Binds each RecordItem to an item_integral row, and the layout of the row depends on the type
 * fixed when the adapter is built. convert fills tvTitle with a signed amount, or with a plain
 * title in summary mode, and colours it by direction. It then fills tvPhone with a masked phone
 * number in summary mode or the remark in the other modes, and fills tvDate from createTime.
 */
package com.fentera.jpj.module.integral

import android.graphics.Typeface
import android.widget.TextView
import com.fentera.jpj.repository.entity.RecordItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.tool.DateTool
import com.fentera.jpj.tool.MoneyTool
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 孝心值adapter
 */
class IntegralAdapter(val type: Int) :
    BaseQuickAdapter<RecordItem, BaseViewHolder>(R.layout.item_integral) {

    /**
     * Only TYPE_SUMMARY changes the title styling and the phone column; TYPE_DETAIL and
     * TYPE_RECORD render the same way.
     */
    companion object {
        const val TYPE_SUMMARY = 1
        const val TYPE_DETAIL = 2
        const val TYPE_RECORD = 3
    }

    /**
     * 隐藏手机号
     * 中国号码保留前3位和后4位，其它保留前2位和最后1位
     */
    private fun maskPhone(countryCode: Int?, tel: String?): String? = when {
        tel == null || countryCode == null -> null
        // For example, "13812345678" becomes "+86 138****5678"; other codes keep two leading
        // digits and the last digit and star the digits between them.
        countryCode == 86 -> "+86 " + tel.substring(0..2) + "****" + tel.substring(tel.length - 4)
        else -> "+" + countryCode.toString() + " " + tel.substring(0..1) + tel.substring(2, tel.length - 1)
            .replace("[0-9]".toRegex(), "*") + tel.substring(tel.length - 1)
    }


    override fun convert(helper: BaseViewHolder?, item: RecordItem?) {
        // In summary mode an empty title marks an amount row, which is set large and bold; other
        // rows show the title in normal style.
        if (type == TYPE_SUMMARY) {
            val tvTitle = helper?.getView<TextView>(R.id.tvTitle)
            //说明是孝心值
            if (item?.title.isNullOrEmpty()) {
                tvTitle?.textSize = 18F
                tvTitle?.setTypeface(null, Typeface.BOLD)
                tvTitle?.text = "+${item?.amountText}"
            } else {
                tvTitle?.textSize = 14F
                tvTitle?.setTypeface(null, Typeface.NORMAL)
                tvTitle?.text = item?.title
            }
        } else {
            // 如果amountText不为空就用它
            if (item?.amountText == null) {
                // With no amountText, the amount comes from amountCents via MoneyTool.centsToYuan;
                // direction 2 gets "-", and any other value, including null, gets "+".
                helper?.setText(
                    R.id.tvTitle,
                    "${if (item?.direction == 2) "-" else "+"}${MoneyTool.centsToYuan(item?.amountCents)}"
                )
            } else {
                helper?.setText(
                    R.id.tvTitle,
                    "${if (item.direction == 2) "-" else "+"}${item.amountText}"
                )
            }
        }

        // This runs after both branches, so direction 2 is black and every other row is gold in
        // all modes.
        helper?.setTextColor(
            R.id.tvTitle,
            if (item?.direction == 2) 0xff000000.toInt() else 0xffe7b43f.toInt()
        )

        // Any other type value leaves tvPhone as it was last bound.
        when (type) {
            TYPE_SUMMARY -> helper?.setText(
                R.id.tvPhone,
                maskPhone(item?.countryCode, item?.phone)
            )
            TYPE_DETAIL, TYPE_RECORD -> helper?.setText(R.id.tvPhone, item?.remark)
        }

        if (item?.createTime != null) {
            helper?.setText(
                R.id.tvDate,
                DateTool.formatMonthDayTime(item.createTime!!)
            )
        } else {
            // Clearing the date stops a recycled row from showing the previous item's date.
            helper?.setText(R.id.tvDate, "")
        }
    }
}
