/*
 * Builds one find-page entry: init fills the icon, its background shape and the name once, and
 * createView returns that same view.
 */
package com.fentera.jpj.module.home.find

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.view_holder.BaseViewHolder

/**
 * 发现页顶部的一个入口：底色形状上的图标和名称（名称可换行）。
 */
class TopicItemView(context: Activity, title: String, icon: Int, background: Int) : BaseViewHolder(R.layout.item_find_topic, context) {

    init {
        itemView.findViewById<ImageView>(R.id.ivTopicIcon).apply {
            setImageResource(icon)
            // The background goes on the icon view, so the shape sits behind the icon only.
            setBackgroundResource(background)
        }
        itemView.findViewById<TextView>(R.id.tvTopicName).text = title
    }

    override fun createView(): View = itemView
}
