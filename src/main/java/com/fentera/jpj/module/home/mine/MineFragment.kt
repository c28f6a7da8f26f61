/*
 * Shows the mine screen as a RecyclerView with a header from MineHeadViewHolder, filled with rows
 * built by BtnItemHandle.buildMineItems. initView builds the list and registers a broadcast
 * callback for the login action. That callback and every onResume refresh the header and the
 * recharge red tip. headViewHolder is assigned only when activity is non-null in initView, so
 * onResume or the login callback would throw if that assignment never happened. Row clicks are
 * handed to each item's own clickHandle.
 */
package com.fentera.jpj.module.home.mine

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.BtnItem
import com.fentera.jpj.module.BtnItemHandle
import com.fentera.jpj.tool.BroadcastTool
import kotlinx.android.synthetic.main.n_recycler.*

@Page(layoutId = R.layout.n_recycler)
open class MineFragment : BaseFragment() {
    private val adapter: MineAdapter = MineAdapter()
    private lateinit var headViewHolder: MineHeadViewHolder
    private var hasResumed: Boolean = false

    override fun initView() {
        recycler.layoutManager = LinearLayoutManager(context)
        // The bottom padding equals the home_bar_height dimension, which leaves room below the
        // last row.
        recycler.setPadding(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.home_bar_height))

        activity?.let {
            headViewHolder = MineHeadViewHolder(it)
            adapter.setHeaderView(headViewHolder.headerView())
        }
        recycler.adapter = adapter

        adapter.setNewData(BtnItemHandle.buildMineItems(this))

        // The same action string is used to unregister in onDestroy, so the two must stay
        // identical.
        BroadcastTool.register(context!!, "filter.USER_LOGIN", object : DataCallback<Intent?> {
            override fun onResult(t: Intent?) {
                if (t == null || "filter.USER_LOGIN" != t.action) {
                    return
                }
                headViewHolder.refresh()
                showHeadRedTip()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastTool.unregister(context!!, "filter.USER_LOGIN")
    }

    override fun onResume() {
        super.onResume()

        headViewHolder.refresh()
        showHeadRedTip()

        // The first resume follows initView, which has already set the rows, so the list is
        // rebuilt only from the second resume on, picking up state changed elsewhere.
        if (hasResumed) {
            adapter.setNewData(BtnItemHandle.buildMineItems(this))
        } else {
            hasResumed = true
        }
    }

    override fun bindListeners() {
        adapter.setOnItemClickListener { _, view, position ->
            val item = adapter.data[position] as BtnItem
            // Each row decides its own click behaviour, so the fragment needs no per-row logic.
            item.clickHandle.invoke(view)
        }
    }

    fun showHeadRedTip() {
        if (App.instance.checkRecharge()) {
            activity?.runOnUiThread {
                // The tip is looked up at the fixed adapter position 3. If that row is not
                // currently laid out, the holder is null and nothing changes. This method only
                // ever shows the tip and never hides it.
                val holder = recycler.findViewHolderForAdapterPosition(3)
                val view = holder?.itemView?.findViewById<View>(R.id.tipViewRed)
                view?.visibility = View.VISIBLE
            }
        }
    }
}
