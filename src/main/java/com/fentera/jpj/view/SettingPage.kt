/*
 * Builds the header for setting pages. build sizes the status bar placeholder view through UITool,
 * makes the back button finish the hosting activity, and writes the two titles passed to the
 * constructor.
 */
package com.fentera.jpj.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.tool.UITool
import com.fentera.jpj.view_holder.BaseViewHolder

/**
 * 设置各页面的头部：返回按钮、英文大标题和中文标题；页面是透明状态栏，头部自己留出状态栏高度。
 */
class SettingPage(activity: Activity, private val enTitle: String, private val cnTitle: String) :
    BaseViewHolder(R.layout.n_layout_setting_page_head, activity) {

    fun build(): View {
        UITool.adjustHeightForStatusBar(context, itemView.findViewById(R.id.settingStatusBarView))
        itemView.findViewById<View>(R.id.btnSettingBack).setOnClickListener { context.finish() }
        itemView.findViewById<TextView>(R.id.tvSettingEnTitle).text = enTitle
        itemView.findViewById<TextView>(R.id.tvSettingCnTitle).text = cnTitle
        return itemView
    }
}
