/*
 * Lists the user's equity purchases. initView binds EquityLogAdapter to the recycler with an
 * empty-state view, then requests the log and the total amount. When the log is non-empty, the
 * label is revealed and the summed amount is shown.
 */
package com.fentera.jpj.module.wallet.equity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.wallet.WalletUIDataHandler
import com.fentera.jpj.view_holder.EmptyViewHolder

import kotlinx.android.synthetic.main.activity_equity_exchange.*

/**
 * description 交易所
 *
 */
@Page(title = "分红权查看", haveToolbarCloseBtn = true, statusTextLightMode = true, statusTransparent = true, layoutId = R.layout.activity_equity_exchange)
class EquityExchangeActivity : BaseActivity() {
    private var commission: Long? = null

    private val adapter: EquityLogAdapter = EquityLogAdapter()

    override fun initView() {
        super.initView()

        recycler.layoutManager = LinearLayoutManager(this)
        // The adapter is bound to the recycler before the empty view is set.
        adapter.bindToRecyclerView(recycler)
        recycler.setHasFixedSize(true)
        adapter.setEmptyView(EmptyViewHolder(this, R.mipmap.empty_equity))

        WalletUIDataHandler.getEquityList {
            // An empty list still replaces the adapter data, so the empty view shows.
            adapter.setNewData(it)
            if (it.isNotEmpty()) {
                tvHaveEquity.visibility = View.VISIBLE
                // A null amount counts as 0, so amounts 3, null and 5 give 8. reduce would throw
                // on an empty list, but the isNotEmpty check guards it.
                tvEquityNum.text = it.map { it.amount ?: 0L }.reduce { sum, element -> sum + element }.toString()
            }
        }
        // The result is only stored in commission; nothing else in this activity reads it.
        WalletUIDataHandler.getTotalAmount { commission = it }
    }


    override fun initData() {
        super.initData()
    }

}
