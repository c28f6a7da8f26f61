/*
 * Lists the users invited by the current user as a paged list with pull-to-refresh. The adapter is
 * bound to the recycler before the empty view and the load-more wrapper are attached.
 * LoadMoreWrapper then requests each page from Net through the lambda.
 */
package com.fentera.jpj.module.home.mine.invite

import androidx.recyclerview.widget.LinearLayoutManager

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.integral.IntegralAdapter
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.widget.DefaultItemDecoration
import com.fentera.jpj.wrapper.LoadMoreWrapper

import kotlinx.android.synthetic.main.default_layout_refresh_load.*

@Page(title = "已邀请记录", layoutId = R.layout.default_layout_refresh_load, statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true)
class InvitedLogActivity : BaseActivity() {
    private val adapter = IntegralAdapter(1)

    override fun initView() {
        super.initView()
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(DefaultItemDecoration(false))
        adapter.bindToRecyclerView(recycler)
        adapter.setEmptyView(EmptyViewHolder(this, R.mipmap.empty_invited_log))
        // The lambda receives a page number and a callback from the wrapper and passes both on to
        // getInvitedLog, so the wrapper drives paging and refresh.
        LoadMoreWrapper.create(recycler, adapter, refresh) { page, netCallback -> Net.instance.getInvitedLog(page, netCallback) }
    }
}
