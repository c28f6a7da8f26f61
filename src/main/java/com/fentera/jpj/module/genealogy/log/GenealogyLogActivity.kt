/*
 * Shows a paged, pull-to-refresh list of log entries for one genealogy, named by a guid in the
 * launching intent. start builds that intent, handleIntentArguments reads the guid into
 * genealogyGuid, and LoadMoreWrapper asks Net for each page with it.
 */
package com.fentera.jpj.module.genealogy.log

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.wrapper.LoadMoreWrapper

import kotlinx.android.synthetic.main.default_layout_refresh_load.*

@Page(title = "家谱日志", layoutId = R.layout.default_layout_refresh_load, statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true)
class GenealogyLogActivity : BaseActivity() {
    private val adapter = GenealogyLogAdapter()
    // lateinit, so a page request that runs before handleIntentArguments would throw.
    private lateinit var genealogyGuid: String
    override fun initView() {
        super.initView()
        recycler.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(recycler)
        // The lambda reads genealogyGuid only when a page is requested, so initView does not need
        // the guid yet.
        LoadMoreWrapper.create(recycler, adapter, refresh) { page, netCallback ->
            Net.instance.fetchGenealogyLogs(genealogyGuid, page, netCallback)
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // The !! throws if the intent lacks the extra, as when the screen is launched without
        // start.
        genealogyGuid = arguments.getStringExtra(EXTRA_GUID)!!
    }

    companion object {
        /**
         * The same key is used by start to write the guid and by handleIntentArguments to read it.
         */
        private const val EXTRA_GUID = "genealogy_guid"
        fun start(activity: Activity, guid: String) {
            activity.startActivity(Intent(activity, GenealogyLogActivity::class.java).apply {
                putExtra(EXTRA_GUID, guid)
            })
        }
    }
}
