/*
 * Shows one wallet type's list of button items in a RecyclerView. newInstance stores the type in
 * the arguments under "type", and handleArguments reads it back. initView then fills the adapter
 * with commission items or wallet items. Each click is passed to the tapped item's own
 * clickHandle.
 */
package com.fentera.jpj.module.wallet

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.BtnItemHandle
import com.fentera.jpj.module.home.mine.MineAdapter
import com.fentera.jpj.tool.UISizeTool
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import kotlinx.android.synthetic.main.n_recycler.*

@Page(layoutId = R.layout.n_recycler)
open class WalletFragment : BaseFragment(){

    companion object {
        const val TYPE_COMMISSION = 1
        const val TYPE_COIN = 2

        fun newInstance(type: Int): WalletFragment {
            val walletFragment = WalletFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            walletFragment.arguments = bundle
            return walletFragment
        }
    }

    private val adapter: MineAdapter = MineAdapter()
    // Defaults to commission; any other value, such as TYPE_COIN (2), gets the wallet item list.
    private var type: Int = TYPE_COMMISSION

    override fun handleArguments(arguments: Bundle) {
        super.handleArguments(arguments)
        type = arguments.getInt("type", TYPE_COMMISSION)
    }

    override fun initView() {
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter

        // activity!! throws if the fragment is detached; 16 dp is converted to pixels for the
        // spacing.
        val spaceValue = UISizeTool.dpToPx(activity!!, 16f)
        recycler.addItemDecoration(SpacingDecoration(0, spaceValue, true))

        adapter.setNewData(if (type == TYPE_COMMISSION) {
            BtnItemHandle.buildWalletCommissionItems(this)
        } else {
            BtnItemHandle.buildWalletItems(this)
        })
    }

    override fun bindListeners() {
        // The item is taken from the adapter's current data at the clicked position and receives
        // the clicked view.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _adapter, v, _position ->
            val item = adapter.data[_position]
            item.clickHandle(v)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
