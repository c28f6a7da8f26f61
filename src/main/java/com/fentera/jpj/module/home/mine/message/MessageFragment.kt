package com.fentera.jpj.module.home.mine.message

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment

/**
 * 消息列表：1 点赞，2 评论，3 关注，4 审核消息，5 官方消息。
 * The backend has no message endpoint (Net offers none), so the list shows its empty state.
 */
@Page(layoutId = R.layout.fragment_message)
class MessageFragment : BaseFragment() {

    companion object {
        private const val ARG_TYPE = "type"

        fun newInstance(type: Int): MessageFragment = MessageFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, type) }
        }
    }

    private var type: Int = 1

    override fun handleArguments(arguments: Bundle) {
        type = arguments.getInt(ARG_TYPE, 1)
    }

    override fun initView() {
        view?.findViewById<TextView>(R.id.tvMessageEmpty)?.apply {
            text = when (type) {
                1 -> "还没有收到点赞"
                2 -> "还没有收到评论"
                3 -> "还没有新的关注"
                else -> "暂无消息"
            }
            visibility = View.VISIBLE
        }
    }
}
