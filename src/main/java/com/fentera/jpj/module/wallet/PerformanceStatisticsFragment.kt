/*
 * Shows a paged, pull-to-refresh list of performance records under a header that displays a total.
 * LoadMoreWrapper fetches each page through Net.instance.getPerformanceStatistics, and its result
 * callback writes the total into the header holder created in initView. setHeaderAndEmpty keeps
 * the header visible alongside the empty placeholder when there are no records.
 */
package com.fentera.jpj.module.wallet

import androidx.recyclerview.widget.LinearLayoutManager

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.integral.IntegralAdapter
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.widget.DefaultItemDecoration
import com.fentera.jpj.wrapper.LoadMoreWrapper
import com.fentera.jpj.view.StatisticsHeaderHolder
import kotlinx.android.synthetic.main.refresh_load.*

@Page(layoutId = R.layout.refresh_load)
class PerformanceStatisticsFragment : BaseFragment() {
    private val adapter = IntegralAdapter(3)

    override fun initView() {
        super.initView()
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.addItemDecoration(DefaultItemDecoration(false))
        adapter.bindToRecyclerView(recycler)
        // Kept in a local so the result callback below can update its count view.
        val headerHolder = StatisticsHeaderHolder(activity!!)
        adapter.addHeaderView(headerHolder.view)
        adapter.setEmptyView(EmptyViewHolder(activity!!, R.mipmap.empty_performance_statistics))
        adapter.setHeaderAndEmpty(true)
        // The result callback is registered on the wrapper that create returns; a null message
        // passes null on to centsToYuan.
        LoadMoreWrapper.create(recycler, adapter, refresh) { page, callback ->
            Net.instance.getPerformanceStatistics(page, callback)
        }.setResultCallback {
            // The result message carries the total count shown in the header
            headerHolder.tvPerformanceStatisticsCount.text = MoneyTool.centsToYuan(it.message?.toLong())
        }
    }
}
