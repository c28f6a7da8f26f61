/*
 * Inflates the conversation-list header and wires its two entries; each opens UserApplyActivity
 * with a different list type.
 */
package com.fentera.jpj.module.home.conversation

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.fentera.jpj.R
import com.fentera.jpj.module.user_list.UserApplyActivity
import com.fentera.jpj.module.user_list.UserListType

/**
 * 会话列表的头部：新的亲友、家谱请求两个入口.
 */
class HeadViewBuilder(private val activity: Activity) {

    fun build(): View {
        // With a null parent, the root's layout attributes from XML are not applied until the
        // caller adds the view to a list.
        val view = LayoutInflater.from(activity).inflate(R.layout.head_conversation, null)
        view.findViewById<View>(R.id.btnNewFriend).setOnClickListener {
            UserApplyActivity.start(activity, UserListType.NEW_FRIEND)
        }
        view.findViewById<View>(R.id.btnGenealogyRequest).setOnClickListener {
            UserApplyActivity.start(activity, UserListType.GENEALOGY_APPLY)
        }
        return view
    }
}
