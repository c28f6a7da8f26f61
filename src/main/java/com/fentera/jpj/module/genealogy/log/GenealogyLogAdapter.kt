/*
 * Binds each log item to an item_genealogy_log row: name, content, formatted time, and an avatar
 * loaded from headUrl with headDefault as the fallback. It also toggles connector lines according
 * to the row's position in data.
 */
package com.fentera.jpj.module.genealogy.log

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.tool.DateTool


import com.fentera.jpj.helper.AppImageLoader

class GenealogyLogAdapter : BaseQuickAdapter<GenealogyLogItem, BaseViewHolder>(R.layout.item_genealogy_log){
    override fun convert(helper: BaseViewHolder?, item: GenealogyLogItem?) {
        // A null holder or item leaves the row unbound.
        if (helper != null && item != null){
            helper.setText(io.flutter.fentera.R.id.tvName, item.name)
                    .setText(R.id.tvContent, item.content)
                    .setText(R.id.tvTime, DateTool.formatDateTime(item.time))
            val ivHead = helper.getView<ImageView>(R.id.imgHead)
            AppImageLoader.loadAvatar(ivHead
                    , item.headUrl, item.headDefault)
            // Hides the top line on the first row and the bottom line on the last, so the timeline
            // begins and ends with the list; a single-item list hides both.
            helper.setVisible(R.id.vLineTop, helper.adapterPosition != 0)
                    .setVisible(R.id.vLineBottom, helper.adapterPosition != data.size - 1)
        }
    }
}
