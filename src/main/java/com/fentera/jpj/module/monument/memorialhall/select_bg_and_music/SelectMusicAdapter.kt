/*
 * Binds each track row: name, a price label or free icon depending on whether price is 0, and a
 * play bar shown only while isPlaying is true.
 */
package com.fentera.jpj.module.monument.memorialhall.select_bg_and_music

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R

class SelectMusicAdapter : BaseQuickAdapter<SelectBgItem, BaseViewHolder>(R.layout.item_select_music) {

    /**
     * tvSelect clicks go to the fragment's child click listener.
     */
    override fun convert(helper: BaseViewHolder?, item: SelectBgItem?) {
        if (helper == null || item == null) return
        helper.setText(R.id.tvSelectName, item.name)
            .setVisible(R.id.llPlayBar, item.isPlaying)
            .setVisible(R.id.tvMusicPrice, item.price != 0)
            .setVisible(R.id.imgMusicFree, item.price == 0)
            .setText(R.id.tvMusicPrice, item.price.toString() + "孝心值")
            .addOnClickListener(R.id.tvSelect)

    }
}
