/*
 * Shows the user's invoice history as a paged, pull-to-refresh list, and opens an entry's detail
 * screen when it is tapped. initView sets up the RecyclerView with InvoiceHistoryAdapter, an
 * empty-state view and a LoadMoreWrapper that asks Net for each page. bindListeners wires item
 * clicks to InvoiceDetailActivity. Both methods use the one adapter field, so a click reads the
 * rows that the wrapper was given to fill.
 */
package com.fentera.jpj.module.invoice.history

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.invoice.detail.InvoiceDetailActivity
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.wrapper.LoadMoreWrapper

/**
 * 开票历史记录
 */
@Page(title = "开票历史", haveToolbarCloseBtn = true, statusTextLightModeNotFullScreen = true, layoutId = R.layout.default_layout_refresh_load)
class InvoiceHistoryActivity : BaseActivity() {
    private val adapter = InvoiceHistoryAdapter()

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)

        adapter.bindToRecyclerView(findViewById(R.id.recycler))
        adapter.setEmptyView(EmptyViewHolder(this, R.mipmap.empty_invoice))

        findViewById<SwipeRefreshLayout>(R.id.refresh).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_wallet_color))

        // The wrapper supplies the page number and a handler, and the lambda only forwards both to
        // Net.getInvoiceHistory, so the activity keeps no page counter of its own.
        LoadMoreWrapper.create(findViewById<RecyclerView>(R.id.recycler), adapter, findViewById<SwipeRefreshLayout>(R.id.refresh)) { currentPage, handler ->
            Net.instance.getInvoiceHistory(currentPage,handler)
        }

    }

    override fun bindListeners() {
        super.bindListeners()
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, InvoiceDetailActivity::class.java).apply {
                // position indexes the adapter's current data list. The row's guid is sent under
                // the extra key invoice_id, so InvoiceDetailActivity has to read it under that
                // same name.
                putExtra("invoice_id",adapter.data[position].guid)
            })
        }
    }
}
