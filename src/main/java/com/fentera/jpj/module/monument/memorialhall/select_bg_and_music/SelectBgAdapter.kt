/*
 * Binds each SelectBgItem into the item_select_bg row, loading its url into the image and showing
 * its name.
 */
package com.fentera.jpj.module.monument.memorialhall.select_bg_and_music

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R

import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.helper.AppImageLoader

class SelectBgAdapter : BaseQuickAdapter<SelectBgItem, BaseViewHolder>(R.layout.item_select_bg) {

    /**
     * Both arguments are nullable. A missing holder skips the binding, and a missing item passes
     * null to the loader and the text.
     */
    override fun convert(helper: BaseViewHolder?, item: SelectBgItem?) {
        val imageView = helper?.getView<ImageView>(R.id.imgBg)
        if (imageView != null) {
            AppImageLoader.load(imageView, item?.url)
        }
        helper?.setText(R.id.tvBgName, item?.name)
    }

}
