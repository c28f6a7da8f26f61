/*
 * Inflates the friend list footer and exposes its count text view for the list to fill after
 * loading.
 */
package com.fentera.jpj.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.tool.UITool

/**
 * 好友列表的尾部："N位好友"，数目由列表在载入后写入 tvCount。
 */
class FriendCountHelper(activity: Activity) {

    val view: View = UITool.inflateView(activity, R.layout.footer_friend_count)!!

    val tvCount: TextView? = view.findViewById(R.id.tvCount)
}
