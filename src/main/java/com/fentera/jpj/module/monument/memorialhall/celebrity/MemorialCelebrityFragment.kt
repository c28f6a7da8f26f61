/*
 * Shows a two-column grid of celebrities for the guid given in the fragment's arguments.
 * LoadMoreWrapper loads pages from Net into a CelebrityAdapter, and tapping an item opens
 * HallDetailsActivity. handleArguments stores the guid, initView builds the adapter and grid, and
 * initData wires up paging. Each page result also extends guids and updates hasNextPage, which the
 * click handler forwards so the detail screen gets the collected list and the paging state.
 */
package com.fentera.jpj.module.monument.memorialhall.celebrity

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.HallDetailsActivity
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.wrapper.LoadMoreWrapper

import kotlinx.android.synthetic.main.fragment_memorial_celebrity.*

@Page(layoutId = R.layout.fragment_memorial_celebrity)
class MemorialCelebrityFragment : BaseFragment() {

    private var guid: String? = null
    private lateinit var adapter: CelebrityAdapter
    // Gets one entry for each item of every loaded page, with a null guid stored as an empty
    // string.
    var guids = arrayListOf<String>()
    // Page number of the latest request, written by the load callback.
    var page = 1
    var hasNextPage :Boolean? = false

    override fun initData() {
        super.initData()

        LoadMoreWrapper.create(
            celebrityRecyclerView,
            adapter,
            celebrityRefresh
        ) { page, netCallback ->
            this@MemorialCelebrityFragment.page = page
            // guid!! throws here if the fragment was created with newInstance(null) or has no guid
            // argument.
            Net.instance.getCelebrityList(page, guid!!, netCallback)
        }.setResultCallback { pr ->
            if (page == 1 && pr.data?.list?.isNotEmpty() == true) guids.clear()
            guids?.addAll(pr.data?.list?.map { it.guid ?: "" } ?: emptyList())
            // Becomes null when the result has no data.
            hasNextPage = pr?.data?.hasMore
        }
    }

    override fun initView() {
        super.initView()
        // adapter is lateinit, so it must be created here before initData or bindListeners
        // reads it.
        adapter = CelebrityAdapter()
        adapter.setEmptyView(EmptyViewHolder(activity!!, R.mipmap.empty_pavilion))
        celebrityRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        celebrityRecyclerView.adapter = adapter
    }

    override fun handleArguments(arguments: Bundle) {
        super.handleArguments(arguments)
        guid = arguments.getString(ARG_GUID)
    }

    override fun bindListeners() {
        super.bindListeners()
        adapter.setOnItemClickListener { _, _, position ->

            var type = "celebrity"
            activity?.let {
                val familyBean = adapter.data.get(position)
                // Forwards the clicked item's guid, the collected guids, its position, the
                // paging flag and the page loaded last.
                HallDetailsActivity.instance.start(
                    it,
                    familyBean.guid!!,
                    guid,
                    guids,
                    position,
                    hasNextPage,
                    guid,
                    page,
                    type = type
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Key written by newInstance and read back by handleArguments.
         */
        const val ARG_GUID = "guid"

        fun newInstance(guid: String?): MemorialCelebrityFragment {
            val fragment = MemorialCelebrityFragment()
            val args = Bundle()
            args.putString(ARG_GUID, guid)
            fragment.arguments = args
            return fragment
        }
    }
}
