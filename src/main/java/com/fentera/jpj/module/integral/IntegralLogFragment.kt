/*
 * Shows a paged list of records in TYPE_DETAIL mode. LoadMoreWrapper ties the recycler, the
 * adapter and the refresh view together, and fetches each page by passing the page number and a
 * callback to Net.instance.integralLog.
 */
package com.fentera.jpj.module.integral

import androidx.recyclerview.widget.LinearLayoutManager
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.widget.DefaultItemDecoration
import com.fentera.jpj.wrapper.LoadMoreWrapper
import kotlinx.android.synthetic.main.refresh_load.*

@Page(layoutId = R.layout.refresh_load)
class IntegralLogFragment : BaseFragment() {

    private val adapter = IntegralAdapter(IntegralAdapter.TYPE_DETAIL)

    override fun initView() {
        super.initView()

        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.addItemDecoration(DefaultItemDecoration(false))
        // The adapter is bound to the recycler before LoadMoreWrapper receives both.
        adapter.bindToRecyclerView(recycler)

        // The lambda is the page loader, which forwards the page and callback unchanged.
        LoadMoreWrapper.create(recycler, adapter, refresh) {
            page, callback -> Net.instance.integralLog(page, callback)
        }
    }

}
