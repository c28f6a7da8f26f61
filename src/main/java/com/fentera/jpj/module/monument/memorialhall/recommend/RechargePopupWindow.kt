/*
 * Shows a popup that lists coin goods in a three-column grid, shows the wallet balance and the
 * selected item's price, and starts payment from btnFull. The goods list, the commission id and
 * the wallet total arrive through callbacks and are kept in fields that pay reads later. Payment
 * proceeds only when both a selected item and a commission id are present. After a successful
 * payment, the wallet and the goods list are reloaded, and the listener set with
 * setOnRechargeListener receives the new total.
 */
package com.fentera.jpj.module.monument.memorialhall.recommend

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentera.jpj.repository.entity.CoinGoods
import com.fentera.jpj.repository.local.UserStore
import com.fentera.jpj.repository.entity.WalletInfo
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.constant.VIPType
import com.fentera.jpj.module.purchase.PurchaseAdapter
import com.fentera.jpj.module.purchase.PurchaseUIDataHandler
import com.fentera.jpj.module.wallet.WalletUIDataHandler
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.tool.PayHelper
import com.fentera.jpj.base.BasePopupWindow

class RechargePopupWindow(context: Activity) :
    BasePopupWindow(context) {


    private var purchaseAdapter = PurchaseAdapter()
    /**
     * Current choice. After a click, its checked flag is the only one left true, and each time the
     * list loads it is reset to the list's first entry.
     */
    private var selectedItem: CoinGoods? = null
    /**
     * Commission id from loadCommissionSum; pay does nothing while it is still null.
     */
    private var selectedId: Long? = null

    /**
     * Last wallet total seen; this is the value handed to the recharge listener.
     */
    private var rechargeMoney: Long? = null
    private lateinit var moneyNumberView: TextView

    private lateinit var totalPrice: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var btnFull: Button
    private lateinit var imgFork: ImageView

    private var rechargeListener: RechargeListener? = null

    interface RechargeListener {
        fun onRecharge(money: Long?)
    }

    /**
     * init reads recyclerView and btnFull, so initView must have assigned these lateinit fields
     * first; a lateinit read before assignment throws.
     */
    init {
        recyclerView.layoutManager = GridLayoutManager(context, 3) // 设置布局管理器
        recyclerView.adapter = purchaseAdapter // 设置适配器
        // 获取购买列表并设置到recyclerView
        bindHandlers(context)

        //加载钱包余额
        loadWallet()

        // 点击购买项时触发
        purchaseAdapter.setOnItemClickListener { adapter, view, position ->
            val data = purchaseAdapter.data
            // Unchecking every item first keeps a single checked entry, because updateTotalPrice
            // only sets the new one.
            data.forEach { item -> item.checked = false }
            // 更新选中的项
            selectedItem = data[position]
            updateTotalPrice()
            purchaseAdapter.notifyDataSetChanged()
        }
        purchaseAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = purchaseAdapter.data[position]
            // Only a tap on the title of a monthly VIP item opens the privilege dialog; other
            // child clicks are ignored.
            if (view.id == R.id.title && item.isVipGoods && VIPType.fromCode(item.vipType) == VIPType.MONTH) {
                PurchaseUIDataHandler.showPrivilegeDialog(context, item)
            }
        }

        btnFull.setOnClickListener {
            pay(context)
        }
    }

    private fun bindHandlers(activity: Activity) {
        // 获取购买列表并设置到recyclerView
        PurchaseUIDataHandler.loadPurchaseList(activity) { data ->
            selectedItem = if (data.isNotEmpty()) data[0] else null // 设置第一个选中项
            updateTotalPrice()
            purchaseAdapter.setNewData(data) // 更新适配器数据
        }

        PurchaseUIDataHandler.loadCommissionSum(activity) { sum, commissionId ->
            selectedId = commissionId
        }
    }

    fun loadWallet() {
        WalletUIDataHandler.loadWalletData {
            // Kotlin's toString on a null total yields the text "null", so a missing wallet amount
            // shows that word.
            moneyNumberView.text = it.walletAmount?.total.toString() // 更新总额显示
            rechargeMoney = it.walletAmount?.total

        }
    }

    private fun updateTotalPrice() {
        selectedItem?.checked = true
        // The price is held in cents and converted to yuan for the label.
        totalPrice.text = String.format("￥ %s元", MoneyTool.centsToYuan(selectedItem?.price)) // 格式化并显示总价
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_window_recharge
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recyclerView
    }

    override fun initView(view: View?) {
        recyclerView = findView(R.id.recyclerView) as RecyclerView
        moneyNumberView = findView(R.id.tvMoneyNumber) as TextView
        totalPrice = findView(R.id.tv_total_price) as TextView
        btnFull = findView(R.id.btnFull) as Button
        imgFork = findView(R.id.imgFork) as ImageView
        findView<View>(R.id.imgFork).setOnClickListener {
            dismiss()
        }
        // 实际的点击事件在 init 中重新设置
        btnFull.setOnClickListener {

        }
    }


    fun pay(context: Activity) {

        // Either value can still be null if its loading callback has not run yet, and the tap is
        // then silently ignored.
        if (selectedItem == null || selectedId == null) return
        if (VIPType.fromCode(selectedItem?.vipType) == VIPType.SVIP) {
            ToastUtils.show(R.string.tip_svip_cannot_buy)
            return
        }
        PurchaseUIDataHandler.showPurchaseDialog(context, selectedId, selectedItem!!,
            object : PayHelper.PayListener {
                override fun onSuccess() {
                    ToastUtils.show("支付成功")
                    loadWallet() //充值成功查询钱包
                    // Unlike loadWallet, this second query also passes the refreshed total to the
                    // recharge listener.
                    WalletUIDataHandler.loadWalletData { data: WalletInfo ->
                        moneyNumberView.text =
                            data.walletAmount?.total.toString() // 更新总额显示
                        rechargeMoney = data.walletAmount?.total
                        rechargeListener?.onRecharge(rechargeMoney)

                    } //更新钱包


                    // Reloading the list also resets the selection to the first item once its
                    // callback runs.
                    bindHandlers(context) //充值成功之后 重新获取购买列表

                    // After a VIP purchase, the current user row is re-read from the local
                    // database and saved to UserStore so the stored user matches.
                    if (selectedItem?.isVipGoods == true) {
                        val user: UserDaoBean? = App.instance.getDatabase().userDao.queryCurrent()
                        user?.let { UserStore.save(it) }
                    }
                }
            })
    }

    fun setOnRechargeListener(listener: RechargeListener) {
        rechargeListener = listener
    }

}
