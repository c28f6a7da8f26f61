/*
 * Binds gift records (date, count with type, and image) into a list that can scroll endlessly.
 * Once loopCount reaches 4, getItemCount reports Integer.MAX_VALUE, and getItem and
 * getItemViewType wrap each position back into the real data by modulo.
 */
package com.fentera.jpj.module.monument.memorialhall.recommend

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.helper.AppImageLoader
import java.text.SimpleDateFormat

class RecommendGiftAdapter :
    BaseQuickAdapter<GiftItem, BaseViewHolder>(R.layout.item_recommend_gift) {

    override fun convert(helper: BaseViewHolder?, item: GiftItem?) {

        helper?.setText(R.id.tvName, SimpleDateFormat("MM-dd").format(item?.createTime))
        helper?.setText(R.id.tvGift, "敬献了" + item?.goodsCount + item?.goodsType)
        helper?.getView<ImageView>(R.id.imgGift)
            ?.let { AppImageLoader.load(it, item?.goodsImage) }


    }


    /**
     * Set by callers. getItemCount requires it to be non-null, so after setLoopCountBoxed(null)
     * the next count throws.
     */
    private var loopCount: Int? = 0

    override fun getItemViewType(position: Int): Int {
        var layoutUnit = data.size + headerLayoutCount
        // Clamping to 1 avoids a modulo by zero when there is neither data nor a header.
        layoutUnit = if (layoutUnit <= 0) 1 else layoutUnit
        return super.getItemViewType(position % layoutUnit)
    }

    override fun getItem(position: Int): GiftItem? {
        // With 5 items, position 12 maps to 12 % 5 = 2, the third gift.
        val loopPosition = position % data.size
        return data[loopPosition]
    }

    override fun getItemCount(): Int {
        // 小于 4 时按实际数量显示，否则无限循环
        if (loopCount!! < 4) {
            return super.getItemCount()
        }
        return Integer.MAX_VALUE
    }

    fun getLoopCount(): Int? {
        return loopCount
    }

    fun setLoopCount(loopCount: Int) {
        this.loopCount = loopCount
    }


    fun setLoopCountBoxed(integer: Int?) {
        loopCount = integer
    }


}
