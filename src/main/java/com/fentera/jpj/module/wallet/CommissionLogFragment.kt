/*
 * Shows a paged, pull-to-refresh list of commission records fetched from the server, with an image
 * placeholder when there are no records. The RecyclerView, adapter and empty view are wired first,
 * and then LoadMoreWrapper takes over loading pages.
 */
package com.fentera.jpj.module.wallet

import androidx.recyclerview.widget.LinearLayoutManager

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.integral.IntegralAdapter
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.widget.DefaultItemDecoration
import com.fentera.jpj.wrapper.LoadMoreWrapper
import kotlinx.android.synthetic.main.refresh_load.*

@Page(layoutId = R.layout.refresh_load)
class CommissionLogFragment : BaseFragment() {
    private val adapter = IntegralAdapter(3)

    override fun initView() {
        super.initView()
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.addItemDecoration(DefaultItemDecoration(false))
        adapter.bindToRecyclerView(recycler)
        // activity!! throws if initView runs while the fragment is detached.
        adapter.setEmptyView(EmptyViewHolder(activity!!, R.mipmap.empty_commission_log))
        // Each page request goes to Net.instance.getCommissionLog with the page number and the
        // wrapper's callback, which feeds the results back.
        LoadMoreWrapper.create(recycler, adapter, refresh) { page, callback ->
            Net.instance.getCommissionLog(page, callback)
        }
    }
}
