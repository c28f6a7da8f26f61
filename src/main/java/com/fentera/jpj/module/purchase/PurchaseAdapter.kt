/*
 * Binds one coin goods item to a grid row. The checked flag picks the border drawable and the
 * check mark. Whether the item is VIP goods, and which VIP type it is, decide the title and info
 * text. Only monthly VIP items get a help icon and a clickable title, and PurchaseActivity handles
 * that click. When highlightMode is set, extra styling is applied after the normal binding.
 */
package com.fentera.jpj.module.purchase

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.constant.VIPType
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.repository.entity.CoinGoods

class PurchaseAdapter : BaseQuickAdapter<CoinGoods, BaseViewHolder>(R.layout.item_purchase) {

    var highlightMode = false

    override fun convert(helper: BaseViewHolder, item: CoinGoods) {
        if (item.checked) {
            helper.itemView.setBackgroundResource(R.drawable.shape_coin_border_checked)
        } else {
            helper.itemView.setBackgroundResource(R.drawable.shape_coin_border_normal)
        }

        helper.setChecked(R.id.imgChecked, item.checked)

        // Rows are recycled, so the first-bonus badge is hidden on every bind and shown again only
        // when firstBonus is above zero.
        helper.setVisible(R.id.tvFirst, false)

        helper.setText(R.id.price, String.format("￥ %s", MoneyTool.centsToYuan(item.price)))

        // For SVIP goods, the title shows the coin amount only when it is positive, and the info
        // shows giftText. A coinAmount of 0 gives a blank title.
        if (item.isVipGoods && VIPType.fromCode(item.vipType) == VIPType.SVIP) {
            helper.setText(R.id.title, if ((item.coinAmount?:0) > 0) "${item.coinAmount} 孝心值" else "")
                .setText(R.id.info,  "送${item.giftText}")
        } else {
            // For other VIP goods, the title is giftText and the info is the coin amount when
            // positive. For plain coin goods, a coinAmount of 60 with firstBonus 6 gives the title
            // "60 孝心值" and the info "送6孝心值".
            helper.setText(R.id.title, if (item.isVipGoods) item.giftText else "${item.coinAmount} 孝心值")
                .setText(R.id.info,  if (item.isVipGoods) { if ((item.coinAmount?:0) > 0) "送${item.coinAmount}孝心值" else "" } else if((item.firstBonus?:0) > 0) "送${item.firstBonus}孝心值" else "")
        }


        if (item.isVipGoods && VIPType.fromCode(item.vipType) == VIPType.MONTH) {
            helper.getView<TextView>(R.id.title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_help_grey, 0)
            // This sends title taps to the adapter's child click listener, which PurchaseActivity
            // sets.
            helper.addOnClickListener(R.id.title)
        } else {
            // The icon is cleared here because a recycled row may still carry it from a monthly
            // item.
            helper.getView<TextView>(R.id.title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        if ((item.firstBonus ?: 0) > 0) {
            helper.setVisible(R.id.tvFirst, true)
        }
        if (highlightMode) {
            val title = helper.getView<TextView>(R.id.title)
            val price = helper.getView<TextView>(R.id.price)
            title.setTextColor(ContextCompat.getColor(mContext, R.color.red))
            price.textSize = 18f

            helper.setChecked(R.id.info, false)
        }
    }
}
