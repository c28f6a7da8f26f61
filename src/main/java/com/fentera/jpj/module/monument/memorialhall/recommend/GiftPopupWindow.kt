/*
 * Popup for sending monument gifts, either from the user's stock or by buying them. initView binds
 * the views and addViewListener wires the clicks, while MonumentUIDataHandler loads gift data,
 * switches the shop mode and sends gifts. After a successful send, giftNum takes the count
 * returned by the callback. The host is then told through putGoods when isFamily is true or
 * famePut otherwise, and always through notifyAdapter. The wallet balance is reloaded into
 * tvMoneyNumber on init and after each send, and dismissal resets the handler's shared state.
 */
package com.fentera.jpj.module.monument.memorialhall.recommend

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.module.monument.MonumentUIDataHandler
import com.fentera.jpj.module.wallet.WalletUIDataHandler
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.base.BasePopupWindow
import java.lang.ref.WeakReference

class GiftPopupWindow(
    context: Activity,
    val guid: String,
    val isGift: String,
    var giftNum: Int,
    val tvGiftNumber: WeakReference<TextView>,
    val isFamily: Boolean,
    val putGoods: () -> Unit,
    val famePut: () -> Unit,
    val notifyAdapter: () -> Unit
) : BasePopupWindow(context) {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var tvTotalMoney: TextView
    private lateinit var etNum: EditText
    private lateinit var tvMoneyNumber: TextView
    private lateinit var btnRecharge: Button
    private lateinit var rbTypeMine: ImageView
    private lateinit var rbTypeShopping: TextView
    private lateinit var btnSendPresent: Button
    private lateinit var tvTotalStart: TextView
    private lateinit var btnNumAdd: ImageView
    private lateinit var btnNumReduce: ImageView
    private lateinit var btnDropDown: ImageView;

    /**
     * Loads the gift tabs and pages for this guid into the popup's views, passing isGift and the
     * host activity along.
     */
    init {
        MonumentUIDataHandler.initMonument(guid, tabLayout, viewPager, 1, tvTotalMoney, etNum, isGift, activity)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_monument_present
    }

    override fun getRecyclerViewId(): Int {
        return R.id.ll_parent
    }

    /**
     * Returns early on a null content view, which leaves every lateinit view unassigned.
     */
    override fun initView(contentView: View?) {
        if (null == contentView) return
        //获取钱包余额
        refreshBalance()
        tabLayout = findView(R.id.tabLayout)
        viewPager = findView(R.id.viewPager)
        tvTotalMoney = findView(R.id.tvTotalMoney)
        etNum = findView(R.id.etNum)
        tvMoneyNumber = findView(R.id.tvMoneyNumber)
        btnRecharge = findView(R.id.btnRecharge)
        rbTypeMine = findView(R.id.rbTypeMine)
        rbTypeShopping = findView(R.id.rbTypeShopping)
        btnSendPresent = findView(R.id.btnSendPresent)
        btnNumAdd = findView(R.id.btnNumAdd)
        btnNumReduce = findView(R.id.btnNumReduce)
        tvTotalStart = findView(R.id.tvTotalStart)
        btnDropDown = findView(R.id.btnDropDown)
    }

    /**
     * After the base show, the host window's alpha is set to 1 so that the activity behind the
     * popup is drawn fully opaque.
     */
    override fun onShow() {
        super.onShow()
        val attributes = activity!!.window.attributes
        attributes.alpha = 1f
        activity!!.window.setAttributes(attributes)
    }

    fun refreshBalance() {
        WalletUIDataHandler.loadWallet {
            tvMoneyNumber.text = it.integral.toString()
        }
    }

    /**
     * The order is the base dismiss, then the onDismissed hook, then reset(true) on the handler
     * state shared by the monument screens.
     */
    override fun dismiss() {
        super.dismiss()
        onDismissed()
        MonumentUIDataHandler.reset(true)
    }

    override fun addViewListener() {
        super.addViewListener()
        // Recharge is ignored while App.shouldBlockAction() is true. A successful recharge writes
        // the amount reported by the listener straight into the balance label.
        btnRecharge.setOnClickListener {
            if (App.shouldBlockAction()) return@setOnClickListener
            val rechargePopupWindow = RechargePopupWindow(activity!!)
            rechargePopupWindow.setOnRechargeListener(object : RechargePopupWindow.RechargeListener{
                override fun onRecharge(money: Long?) {
                    tvMoneyNumber.text = money.toString()
                }
            })
            rechargePopupWindow.onShow()
        }

        //关闭当前窗口
        btnDropDown.setOnClickListener {
            dismiss()
        }

        // Selects "mine" (stock) mode. The send button's label becomes R.string.monument, and that
        // label is what the send handler later checks to pick the stock path.
        rbTypeMine.setOnClickListener {
            rbTypeShopping.setBackgroundResource(R.drawable.shape_shopping_noselect)
            rbTypeShopping.setTextColor(ContextCompat.getColor(activity!!, R.color.textColorPrimary))
            btnSendPresent.setText(R.string.monument)
            tvTotalStart.visibility = View.GONE
            tvTotalMoney.visibility = View.GONE
            MonumentUIDataHandler.switchShopMode(false, viewPager)
        }

        // Selects shopping mode, which shows the total price fields and gives the send button a
        // label other than R.string.monument, so sending goes through the purchase path.
        rbTypeShopping.setOnClickListener {
            rbTypeShopping.setBackgroundResource(R.drawable.shape_shopping_select)
            rbTypeShopping.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            btnSendPresent.setText(R.string.buy_present)
            tvTotalStart.visibility = View.VISIBLE
            tvTotalMoney.visibility = View.VISIBLE
            MonumentUIDataHandler.switchShopMode(true, viewPager)
        }

        btnNumAdd.setOnClickListener {
            adjustNumber(true)
        }

        btnNumReduce.setOnClickListener {
            adjustNumber(false)
        }

        // Only selection is tracked. The handler's tabIndex gets the new tab's position, or 0 when
        // the tab is null.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                MonumentUIDataHandler.tabIndex = p0?.position ?: 0
            }
        })

        // The mode is read from the button text, not from a flag. If the trimmed label equals
        // R.string.monument, the gift is sent from stock; otherwise it is bought and sent to the
        // member.
        btnSendPresent.setOnClickListener {
            if (App.shouldBlockAction()) return@setOnClickListener
            val btnText = App.instance.getString(R.string.monument)
            if (btnText == btnSendPresent.text.toString().trim()) {
                MonumentUIDataHandler.sendGiftFromStock(giftNum, tvGiftNumber.get()!!, guid, etNum, isFamily, object :
                    DataCallback<Any> {
                    override fun onResult(data: Any?) {
                        // The callback data is cast to Int and taken as the updated gift count.
                        giftNum=data as Int
                        ToastUtils.show("赠送成功")
                        if (isFamily){
                            putGoods.invoke()
                        }else{
                            famePut.invoke()
                        }
                        notifyAdapter.invoke()
                        refreshBalance()
                        // The gift list is reloaded 100 ms later through the named-argument
                        // overload, without tvTotalMoney.
                        btnSendPresent.postDelayed({
                            MonumentUIDataHandler.initMonument(guid, tabLayout, viewPager, 1, etNum = etNum, isGift = isGift, context = activity!!)
                        }, 100)
                    }
                })
            } else {
                // In the purchase path, giftNum is updated after the host callbacks run, and the
                // page data is reloaded at once with loadMonumentData.
                MonumentUIDataHandler.sendGiftToMember(giftNum,tvGiftNumber.get()!!, guid, etNum, isFamily, object : DataCallback<Any> {
                    override fun onResult(data: Any?) {
                        if (isFamily){
                            putGoods.invoke()
                        }else{
                            famePut.invoke()
                        }
                        notifyAdapter.invoke()
                        refreshBalance()
                        giftNum=data as Int
                        MonumentUIDataHandler.loadMonumentData(guid, viewPager, 1)
                    }
                })
            }
        }
    }

    //调整赠送数量，最小为1
    private fun adjustNumber(isAdd: Boolean){
        // A blank field is first reset to "1", so textNum is never empty when it is read. Values
        // below 1 become 1 without being stepped.
        if (etNum.text.isBlank()) {
            etNum.setText("1")
        }
        val textNum = etNum.text.toString().trim()
        if (textNum.isEmpty() && isAdd) {
            etNum.setText("1")
        }
        // Examples: "5" with add becomes 6, "5" with reduce becomes 4, "1" with reduce stays 1,
        // and "0" with either becomes 1.
        var oldNum = textNum.toInt()
        if (oldNum < 1) {
            oldNum = 1
        } else {
            if (isAdd) {
                oldNum++
            } else {
                if (oldNum != 1) {
                    oldNum--
                }
            }
        }
        etNum.setText("${oldNum}")
    }

}
