/*
 * Binds each offering row from its Goods fields. Selection lives in item.isChecked, and a row's
 * look changes only when the adapter rebinds it.
 */
package com.fentera.jpj.module.monument

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.repository.entity.Goods

/**
 * 供品（鲜花、香烛…）网格：图片、名称、价格和持有数量，选中的一项有选中背景.
 * isGift "1" means the offerings are free gifts, so no price is shown.
 */
class GoodsAdapter(private val isGift: String? = null) : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_monument_goods) {

    override fun convert(helper: BaseViewHolder?, item: Goods?) {
        if (helper == null || item == null) return
        AppImageLoader.load(helper.getView<ImageView>(R.id.imgGoods), item.image)
        helper.setText(R.id.tvGoodsName, item.name)
            .setText(R.id.tvGoodsPrice, if (isGift == "1") "免费" else "${item.money ?: 0}孝心值")
            .setText(R.id.tvGoodsCount, "x${item.count ?: 0}")
            .setVisible(R.id.tvGoodsCount, item.count != null)
        // The background is set on every bind, so a recycled row never keeps the checked look of a
        // previous item.
        helper.itemView.setBackgroundResource(if (item.isChecked) R.drawable.shape_goods_checked else R.drawable.shape_goods_normal)
    }
}
