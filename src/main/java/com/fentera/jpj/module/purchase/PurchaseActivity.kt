/*
 * Loads a list of coin goods and the user's balance and user id through PurchaseUIDataHandler,
 * shows the goods in a three-column grid, and displays the price of the one selected item as the
 * total. The selection is stored in two places: in currentGoods, and in each item's checked flag,
 * which PurchaseAdapter reads when it draws a row. Payment goes through PurchaseUIDataHandler's
 * purchase dialog and only starts once both the goods list and the user id have arrived. A
 * successful payment reloads the balance and the list.
 */
package com.fentera.jpj.module.purchase

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.constant.VIPType
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.integral.IntegralLogActivity
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.tool.PayHelper
import com.fentera.jpj.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_purchase.*
import kotlinx.android.synthetic.main.layout_toolbar.*
import com.fentera.jpj.repository.entity.CoinGoods
import com.fentera.jpj.repository.local.UserStore

@Page(title = "孝心值充值", layoutId = R.layout.activity_purchase, haveToolbarCloseBtn = true, haveToolbarRightBtn = true, toolbarRightBtnTitle = "孝心值明细")
class PurchaseActivity : BaseActivity() {

    private val adapter = PurchaseAdapter()
    /**
     * Stays null until the loadCommissionSum callback runs, and onClickFullNow returns without
     * doing anything while it is null.
     */
    private var userId: Long? = null
    private var currentGoods: CoinGoods? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.svip_text_color), 0)
    }

    override fun onToolbarRightClick() {
        startActivity(Intent(this, IntegralLogActivity::class.java))
    }

    override fun initView() {
        super.initView()
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        // The toolbar background is transparent, so the title, right button and back icon are
        // switched to white to stay visible.
        for (view in arrayOf(tvToolbarTitle, btnToolbarRight)) {
            view.setTextColor(Color.WHITE)
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_white)

        recycler.layoutManager = GridLayoutManager(this, 3)
        adapter.bindToRecyclerView(recycler)
        observeData()
    }

    private fun observeData() {
        // The callback sets both the balance text and the user id that payment needs.
        PurchaseUIDataHandler.loadCommissionSum(this) { the_svip, userId1 ->
            tvMyCoinNum.text = the_svip.toString()
            userId = userId1
        }

        PurchaseUIDataHandler.loadPurchaseList(this) { purchaseList ->
            currentGoods = purchaseList.getOrNull(0)
            refreshTotalPrice()
            adapter.setNewData(purchaseList)
        }
    }

    private fun refreshTotalPrice() {
        // Only sets the new item's flag. Callers that change the selection must clear the old
        // flags first, as the item click listener does.
        currentGoods?.checked = true

        // The price is passed through MoneyTool.centsToYuan before it is formatted into the label.
        totalPrice.text = String.format("￥ %s元", MoneyTool.centsToYuan(currentGoods?.price))
    }

    override fun bindListeners() {
        super.bindListeners()
        // Clears every checked flag, then selects the tapped item. The whole list is redrawn
        // because both the old row and the new row change.
        adapter.setOnItemClickListener { _, _, position ->
            for (goods in adapter.data) {
                goods.checked = false
            }
            currentGoods = adapter.data[position]
            refreshTotalPrice()
            adapter.notifyDataSetChanged()
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            val goods = adapter.data[position]
            // The adapter registers title clicks only for monthly VIP items, and this check
            // repeats that same condition.
            if (view.id == R.id.title) {
                if (goods.isVipGoods && VIPType.fromCode(goods.vipType) == VIPType.MONTH) {
                    PurchaseUIDataHandler.showPrivilegeDialog(this, goods)
                }
            }
        }

        btnProtocolGold.setOnClickListener {
            BrowserActivity.start(this, "https://docs.example/protocol/GoldCoins.html")
        }
    }

    /**
     * The view argument is not used. The method exits quietly if the goods or the user id have not
     * loaded yet.
     */
    fun onClickFullNow(view: View) {
        val goods = currentGoods ?: return
        val userId = this.userId ?: return
        if (VIPType.fromCode(goods.vipType) == VIPType.SVIP) {
            ToastUtils.show(R.string.tip_svip_cannot_buy)
            return
        }
        //支付并展示结果
        PurchaseUIDataHandler.showPurchaseDialog(this, userId, goods,object : PayHelper.PayListener{
            override fun onSuccess() {
                ToastUtils.show("支付成功")
                // Reloads the balance and the list after payment, which resets the selection to
                // the first item of the new list.
                observeData()
                currentGoods?.let {
                    if (it.isVipGoods) {
                        // For VIP goods, the current user from App is saved to UserStore.
                        App.instance.currentUser()?.let { it1 -> UserStore.save(it1) }
                    }
                }
            }
        })
    }

}
