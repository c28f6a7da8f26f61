/*
 * Binds each found user to a result row, loading the avatar through AppImageLoader.loadAvatar with
 * the user's image and sex, and putting the name into tvName.
 */
package com.fentera.jpj.module.search

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.UserDaoBean

import com.fentera.jpj.helper.AppImageLoader

class SearchFriendAdapter :
    BaseQuickAdapter<UserDaoBean, BaseViewHolder>(R.layout.n_item_search_friend) {

    override fun convert(helper: BaseViewHolder?, item: UserDaoBean?) {
        helper?.getView<ImageView>(R.id.imgAvatar)?.let {
            AppImageLoader.loadAvatar(it, item?.image, item?.sex)
        }
        helper?.setText(R.id.tvName, item?.name)
    }
}
