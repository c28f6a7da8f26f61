package com.fentera.jpj.view

import android.app.Activity
import android.view.View
import com.fentera.jpj.R
import com.fentera.jpj.view_holder.BaseViewHolder

/**
 * Footer of the main settings page and of the personal information page: the rows come from
 * BtnItemHandle.buildSettingItems / buildSettingInformation, so this only closes the list with a
 * blank strip.
 */
class MainSettingItems(activity: Activity) : BaseViewHolder(R.layout.n_layout_setting_footer, activity) {
    fun build(): View = itemView
}

typealias InformationItems = MainSettingItems
