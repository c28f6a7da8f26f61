/*
 * Inflates an entry header for apply lists whose label and tap target depend on isGenealogy. false
 * shows the add-friend text and opens search for friends, and true shows the join-genealogy text
 * and opens search for genealogies. The choice is fixed at construction.
 */
package com.fentera.jpj.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.module.search.SearchActivity
import com.fentera.jpj.tool.UITool

/**
 * 申请列表的头部入口：新的好友列表里是“添加朋友”（搜索好友），isGenealogy 为 true 时是“加入家谱”（搜索家谱）。
 */
class ListHeaderHelper(activity: Activity, isGenealogy: Boolean = false) {

    val view: View = UITool.inflateView(activity, R.layout.header_user_apply)!!

    init {
        view.findViewById<TextView>(R.id.tvEntry)
            .setText(if (isGenealogy) R.string.user_apply_join_genealogy else R.string.user_apply_add_friend)
        view.setOnClickListener {
            SearchActivity.startWithSearchOf(
                activity, null,
                if (isGenealogy) SearchActivity.OF_GENEALOGY else SearchActivity.OF_FRIEND
            )
        }
    }
}
