/*
 * Binds each found genealogy to a result row, loading its image through AppImageLoader with the
 * genealogy's type and showing its name.
 */
package com.fentera.jpj.module.search

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.GenealogyDaoBean

import com.fentera.jpj.helper.AppImageLoader

class SearchGenealogyAdapter :
    BaseQuickAdapter<GenealogyDaoBean, BaseViewHolder>(R.layout.n_item_search_genealogy) {

    override fun convert(helper: BaseViewHolder?, item: GenealogyDaoBean?) {
        helper?.getView<ImageView>(R.id.imgAvatar)?.let {
            AppImageLoader.load(it, item?.image, item?.type)
        }
        helper?.setText(R.id.tvName, item?.name)
        // Registers btnJoin as a child view, so its taps reach the item child click listener set
        // in SearchFriendHandler.bindGenealogySearch.
        helper?.addOnClickListener(R.id.btnJoin)
    }
}
