/*
 * Shows one surname per grid cell from the surname items.
 */
package com.fentera.jpj.module.home.find.surnames

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.SurnameItem

/**
 * 百家姓宫格：每格一个姓，点开看它的由来（url）。
 */
class SurnameAdapter(activity: Activity) : BaseQuickAdapter<SurnameItem, BaseViewHolder>(R.layout.item_surname) {

    override fun convert(helper: BaseViewHolder, item: SurnameItem?) {
        // A null item or a null name gives an empty cell rather than the text "null".
        helper.setText(R.id.tvSurname, item?.name ?: "")
    }
}
