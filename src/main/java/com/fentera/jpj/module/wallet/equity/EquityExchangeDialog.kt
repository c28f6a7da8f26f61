/*
 * Dialog where the user enters a number of equity units and sees their total price. It reads
 * commission from its arguments and fetches EquityInfo for the unit price and starting number. The
 * total is recomputed on every text change using the latest EquityInfo.
 */
package com.fentera.jpj.module.wallet.equity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.fentera.jpj.R
import com.fentera.jpj.module.wallet.WalletUIDataHandler
import com.fentera.jpj.tool.MoneyTool

import com.fentera.jpj.repository.entity.EquityInfo

import kotlinx.android.synthetic.main.dialog_equity_exchange.*

/**
 * description 交易所对话框
 *
 */
class EquityExchangeDialog : DialogFragment() {
    // Taken from the "commission" argument in onViewCreated and shown as plain text.
    private var commission: Long? = null
    // Null until getEquityInfo returns, and read by the text watcher.
    private var equityInfo: EquityInfo? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.EquityExchangeDialog_Style)
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_equity_exchange, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getLong returns 0 for a missing key. The value is null only when the dialog has
        // no arguments bundle.
        commission = arguments?.getLong("commission")
        tvCommission.text = "佣金金额：$commission"
        // activity!! throws if the fragment is not attached when the view is created.
        WalletUIDataHandler.getEquityInfo(activity!!) {
            equityInfo = it
            // unitPrice is in cents, so MoneyTool converts it to yuan for display.
            tvEquityUnit.text = MoneyTool.centsToYuan(it.unitPrice)
            tvEquityStartNum.text = it.startNum.toString()
        }
        etEquityNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field leaves the previous total on screen unchanged.
                if (etEquityNum.text.isEmpty()) return
                // The unit price in cents is divided by 100f and multiplied by the entered count.
                // For example, unitPrice 2500 with input 3 gives 25.0 × 3 = 75.0. Before
                // EquityInfo arrives, the price falls back to 0, so the total shows 0.0.
                tvMoneyTotal.text = "分红权总额：${(equityInfo?.unitPrice ?: 0L) / 100f * etEquityNum.text.toString().toLong()}￥"
            }

        })
    }




    override fun onDestroyView() {
        super.onDestroyView()

    }
}
