/*
 * Shows the surname list in a three-column grid. initView creates the adapter, requests the list
 * from Net and passes the returned data to the adapter. bindListeners then opens a tapped item's
 * url in BrowserActivity, or opens SurnamesSearchActivity from the toolbar button. Both listeners
 * and the network callback read the lateinit adapter, so initView must run before them.
 */
package com.fentera.jpj.module.home.find.surnames

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.repository.entity.SurnameItem
import kotlinx.android.synthetic.main.activity_surnames.*

@Page(
    layoutId = R.layout.activity_surnames,
    title = "百家姓由来",
    haveToolbarCloseBtn = true,
    statusTextLightModeNotFullScreen = true
)
class SurnamesActivity : BaseActivity() {

    lateinit var surnamesAdapter: SurnameAdapter

    override fun initView() {
        super.initView()
        btnToolbarRight.setImageResource(R.drawable.n_ic_search)
        // The adapter is created before the request is sent, so the success callback finds the
        // lateinit field set.
        surnamesAdapter = SurnameAdapter(this)

        Net.instance.getSurnameList(
            CallbackHandler.createCallback(
                object : DataCallbackImp<ResultBean<List<SurnameItem>>>(isShowErrMsg = true) {
                    override fun success(result: ResultBean<List<SurnameItem>>?) {
                        super.success(result)
                        // This replaces the grid's contents with the response list; a null result
                        // or null data passes null to setNewData.
                        surnamesAdapter.setNewData(result?.data)
                    }
                }
            )
        )
        recyclerSurnames.layoutManager = GridLayoutManager(this, 3)
        recyclerSurnames.adapter = surnamesAdapter
    }

    override fun bindListeners() {
        super.bindListeners()
        // i is the adapter position and indexes data directly, so tapping the fifth cell reads
        // data[4].
        surnamesAdapter.setOnItemClickListener { _, _, i ->
            BrowserActivity.start(this, surnamesAdapter.data[i].url, true)
        }

        btnToolbarRight.setOnClickListener {
            startActivity(Intent(this, SurnamesSearchActivity::class.java))
        }
    }
}
