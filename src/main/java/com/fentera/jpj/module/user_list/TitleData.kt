package com.fentera.jpj.module.user_list

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A generation header ("第1代"...) of the family list, holding its members.
 */
class TitleData(
    val title: String
) : AbstractExpandableItem<FriendData>(), MultiItemEntity {
    override fun getItemType(): Int = TYPE

    companion object {
        const val TYPE = 0
    }
}
