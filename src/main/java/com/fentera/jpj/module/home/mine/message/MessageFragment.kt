/*
 * Shows one type of message in a paged list. newInstance stores the type in the arguments,
 * handleArguments reads it back, and initView picks the empty text and passes the type to every
 * page request. LoadMoreWrapper drives paging with the refresh view through getMessageList.
 */
package com.fentera.jpj.module.home.mine.message

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.repository.entity.MessageBean
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.wrapper.LoadMoreWrapper

/**
 * 消息列表：1 点赞，2 评论，3 关注，4 审核消息，5 官方消息；the empty text shows while there are none.
 */
@Page(layoutId = R.layout.fragment_message)
class MessageFragment : BaseFragment() {

    companion object {
        private const val ARG_TYPE = "type"

        fun newInstance(type: Int): MessageFragment = MessageFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, type) }
        }
    }

    /**
     * 1 is the default both here and when the argument is missing.
     */
    private var type: Int = 1

    private val adapter = object : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message) {
        override fun convert(helper: BaseViewHolder, item: MessageBean) {
            helper.setText(R.id.tvName, item.name)
                .setText(R.id.tvContent, item.content)
                .setText(R.id.tvTime, item.createTime)
            AppImageLoader.load(helper.getView<ImageView>(R.id.imgHead), item.image)
        }
    }

    override fun handleArguments(arguments: Bundle) {
        type = arguments.getInt(ARG_TYPE, 1)
    }

    override fun initView() {
        // The empty text starts visible and is hidden once a result shows data; types 4, 5 and any
        // other value get the generic text.
        val empty = view?.findViewById<TextView>(R.id.tvMessageEmpty)?.apply {
            text = when (type) {
                1 -> "还没有收到点赞"
                2 -> "还没有收到评论"
                3 -> "还没有新的关注"
                else -> "暂无消息"
            }
            visibility = View.VISIBLE
        }
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        // The wrapper supplies the page number and a callback; this lambda only forwards them
        // together with the type.
        LoadMoreWrapper.create(recycler, adapter, requireView().findViewById(R.id.refresh)) { page, callback ->
            Net.instance.getMessageList(type, page, callback)
        }.setResultCallback {
            // Stays visible only when the adapter holds nothing and the page just returned
            // nothing, as with an empty first page; if rows are already shown, it is hidden.
            empty?.visibility = if (adapter.data.isEmpty() && it.data?.list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }
}
