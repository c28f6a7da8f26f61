package com.fentera.jpj.module.user_list

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * An initial letter header (A-Z, #) of the friend list.
 */
class LetterHeaderData(
    val letter: String
) : MultiItemEntity {
    override fun getItemType(): Int = TYPE

    companion object {
        const val TYPE = 1
    }
}
