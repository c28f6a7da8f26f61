/*
 * Fragment form of the surname grid, reusing the activity_surnames layout. initView looks up the
 * toolbar title, search button and RecyclerView by id, fills in the title and icon, and creates
 * the adapter. loadData requests the surname list and pushes it into that adapter, and
 * bindListeners wires item taps to BrowserActivity and the search button to
 * SurnamesSearchActivity. Views are found through requireView, so these hooks need the fragment's
 * view to exist already. The adapter is lateinit, so initView must run before loadData's callback
 * or bindListeners touch it.
 */
package com.fentera.jpj.module.home.find.surnames

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.repository.entity.SurnameItem

@Page(layoutId = R.layout.activity_surnames, topStatusBarFull = true)
class SurnamesFragment : BaseFragment() {

    lateinit var surnamesAdapter: SurnameAdapter

    override fun loadData() {
        super.loadData()
        Net.instance.getSurnameList(
            CallbackHandler.createCallback(
                object : DataCallbackImp<ResultBean<List<SurnameItem>>>(isShowErrMsg = true) {
                    override fun success(result: ResultBean<List<SurnameItem>>?) {
                        super.success(result)
                        // This replaces the adapter's items with the response list; a null result
                        // or null data hands null to setNewData.
                        surnamesAdapter.setNewData(result?.data)
                    }
                }
            )
        )
    }

    override fun initView() {
        super.initView()
        // The title view is found in the inflated layout, made visible and given its text here.
        requireView().findViewById<TextView>(R.id.tvToolbarTitle).apply {
            visibility = View.VISIBLE
            text = "百家姓"
        }
        requireView().findViewById<ImageView>(R.id.btnToolbarRight)
            .setImageResource(R.drawable.n_ic_search)
        // activity!! throws if the fragment is not attached to an activity when the view is set
        // up.
        surnamesAdapter = SurnameAdapter(activity!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerSurnames).apply {
            // Three cells per row, so 10 surnames fill four rows, with one cell in the last.
            layoutManager = GridLayoutManager(activity!!, 3)
            adapter = surnamesAdapter
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        surnamesAdapter.setOnItemClickListener { _, _, i ->
            BrowserActivity.start(activity!!, surnamesAdapter.data[i].url, true)
        }
        requireView().findViewById<ImageView>(R.id.btnToolbarRight).setOnClickListener {
            startActivity(Intent(context, SurnamesSearchActivity::class.java))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
