/*
 * Shows the user's wallet across two tabs, each backed by a WalletFragment list, with a shared
 * header that changes with the selected tab. Wallet data is loaded through WalletUIDataHandler in
 * initData and again in onRestart, then stored in walletData. updateWalletView redraws the header
 * from walletData and the selected tab. It runs after every load and every tab selection. The
 * starting tab comes from an intent extra and is applied to the pager at the end of bindListeners.
 */
package com.fentera.jpj.module.wallet

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.home.mine.invite.InvitedLogActivity
import com.fentera.jpj.module.wallet.equity.EquityExchangeActivity
import com.fentera.jpj.tool.MoneyTool
import kotlinx.android.synthetic.main.activity_wallet.*
import kotlinx.android.synthetic.main.layout_toolbar.*
import com.fentera.jpj.adapter.FindPagerAdapter
import com.fentera.jpj.repository.entity.WalletInfo

@Page(
    title = "我的钱包",
    layoutId = R.layout.activity_wallet,
    statusTextLightMode = true,
    statusTransparent = true,
    haveToolbarCloseBtn = true
)
class WalletActivity : BaseActivity() {



    /**
     * Null until the first load returns; updateWalletView does nothing while it is null.
     */
    private var walletData: WalletInfo? = null
    /**
     * Index of the page to open first; 0 when the extra is absent.
     */
    private var tabPosition = 0
    companion object {
        const val TAB_POSITION_EXTRA = "tab_position"
        fun start(activity: Activity) {
            val intent = Intent(activity, WalletActivity::class.java)
            // start always opens index 1, the commission tab.
            intent.putExtra(TAB_POSITION_EXTRA, 1)

            activity.startActivity(intent)
        }
    }


    override fun initData() {
        super.initData()

        // List order fixes tab indexes: index 0 is type 2 (TYPE_COIN), index 1 is type 1
        // (TYPE_COMMISSION), and titles pair by position. updateWalletView's position == 1 check
        // depends on this order.
        val fragments = listOf(
            WalletFragment.newInstance(2), WalletFragment.newInstance(1)
        )
        val titles = listOf("孝心值", "佣金")
        val adapter =
            FindPagerAdapter(
                supportFragmentManager,
                fragments,
                titles
            )

        viewPager.adapter = adapter
        // Tabs now follow pager pages, so swiping also fires the tab listener and redraws the
        // header.
        tabLayout.setupWithViewPager(viewPager)

        WalletUIDataHandler.loadWalletData {
            walletData = it
            updateWalletView()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs when the activity comes back from being stopped, for example after a
        // screen opened here closes, so the figures are fetched again.
        WalletUIDataHandler.loadWalletData {
            walletData = it
            updateWalletView()
        }
    }

    private fun updateWalletView() {
        if (walletData == null) return

        // The tab is read live, not from tabPosition, so the header matches what is selected now.
        val position = tabLayout.selectedTabPosition

        // Tab 1 shows the commission wallet, the other tab the coin wallet
        if (position == 1) {
            arrayOf(llBottomLeft, llBottomRight).forEach {
                it.visibility = View.VISIBLE
            }

            llBottomCenter.visibility = View.GONE
            tvMoneyType.gravity = Gravity.START
            tvMoney.gravity = Gravity.START
            tvMoneyType.setText(R.string.money_type_yuan)

            walletData?.run {

                // If commission is null, the previous figures stay in the views while the labels
                // and banner still switch.
                commission?.run {
                    tvMoney.text = MoneyTool.formatMoney(totalMoney)
                    tvLeftMoney.text = MoneyTool.formatMoney(leftMoney)
                    tvRightMoney.text = MoneyTool.formatMoney(rightMoney)
                    // leftNum is shown as a plain integer, while rightNum goes through
                    // centsToYuan.
                    tvLeftNum.text = leftNum.toString()
                    tvRightNum.text = MoneyTool.centsToYuan(rightNum)
                }
            }

            imgWalletBanner.setImageResource(R.mipmap.img_wallet_left)
            btnToolbarRight.text = getString(R.string.commission_detail)
            btnRule.text = getString(R.string.commission_rule)

        } else {
            arrayOf(llBottomLeft, llBottomRight).forEach {
                it.visibility = View.GONE
            }

            llBottomCenter.visibility = View.VISIBLE
            tvMoneyType.gravity = Gravity.CENTER
            tvMoney.gravity = Gravity.CENTER
            tvMoneyType.setText(R.string.money_type_coin)

            walletData?.run {
                coin?.run {
                    // Coin figures use formatMoney with false as the second argument, unlike the
                    // commission figures above; a null coin leaves the old texts in place.
                    tvMoney.text = MoneyTool.formatMoney(totalMoney, false)
                    tvLeftMoney.text = MoneyTool.formatMoney(leftMoney, false)
                    tvRightMoney.text = MoneyTool.formatMoney(rightMoney, false)
                    tvCenterNum.text = centerNum.toString()
                }
            }

            imgWalletBanner.setImageResource(R.mipmap.img_wallet_right)
            btnToolbarRight.text = getString(R.string.coin_detail)
            btnRule.text = getString(R.string.coin_rule)

        }
    }


    override fun bindListeners() {
        super.bindListeners()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Only a new selection redraws; reselecting the current tab does nothing.
            override fun onTabSelected(p0: TabLayout.Tab?) {
                updateWalletView()
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

        })

        llBottomLeft.setOnClickListener {
            startActivity(Intent(this, InvitedLogActivity::class.java))
        }

        // The commission tab's right-hand figure opens the dividend rights (分红权) held.
        llBottomRight.setOnClickListener {
            startActivity(Intent(this, EquityExchangeActivity::class.java))
        }

        // The same rules page opens from both tabs; only the button label differs.
        btnRule.setOnClickListener {

            BrowserActivity.start(this, "https://rules.example/protocol/GoldCoins.html")

        }

        // This runs after the tab listener is attached, so a switch to tab 1 also redraws the
        // header. Index 0 is already current, so it fires no event and the header waits for the
        // data load.
        viewPager.setCurrentItem(tabPosition, false)
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)

        // A missing extra gives 0, the coin tab.
        tabPosition = arguments.getIntExtra(TAB_POSITION_EXTRA, 0)
    }

}
