/*
 * Fetches commission totals, goods lists and a single goods item through Net.instance, creates pay
 * orders, and drives the dialogs for buying coin goods. Each network call wraps a private
 * DataCallbackImp subclass with CallbackHandler.createCallback. That subclass unwraps
 * ResultBean.data and passes it on to a Kotlin lambda or a PayHelper.PayListener.
 * showPurchaseDialog joins these steps: pay type 4 goes straight to payByCommission, and any other
 * type first creates an order, then hands its data and order id to PayHelper.
 */
package com.fentera.jpj.module.purchase

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.PayOrderModel
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.tool.PayHelper
import com.fentera.jpj.tool.TaskHelper
import com.fentera.jpj.tool.UISizeTool

import com.fentera.jpj.repository.entity.CoinGoods
import com.fentera.jpj.repository.entity.CommissionInfo

object PurchaseUIDataHandler {

    // 加载获得的佣金
    fun loadCommissionSum(activity: Activity, callback: (Long?, Long?) -> Unit) {
        // The callback receives CommissionInfo.sum and count, but only when both the result and
        // its data are non-null, so an empty response never invokes it.
        Net.instance
                .getCommissionSum(CallbackHandler.createCallback(CommissionSumCallback(callback), activity = activity))
    }

    fun loadPurchaseList(activity: Activity, callback: (List<CoinGoods>) -> Unit) {
        // A null result or null data leaves the callback uncalled, so the caller's list is never
        // replaced by an empty one.
        Net.instance.getGoodsList(CallbackHandler.createCallback(BeanListCallback(callback), activity = activity))
    }

    fun loadPurchaseItem(activity: Activity, callback: (CoinGoods?) -> Unit) {
        // Unlike the list and commission loads, this callback also fires with null when the body
        // or its data is missing.
        Net.instance.getPurchaseItem(CallbackHandler.createCallback(BeanCallback(callback), activity = activity))
    }

    fun requestPayOrder(type: Int, bean: CoinGoods?, callback: (String?, String?) -> Unit) {
        // The second PayOrderModel argument is 2 for privilege goods and 1 otherwise, so a null
        // bean gives a null guid and 1. No activity is passed here, unlike the load calls.
        Net.instance.createPayOrder(
                PayOrderModel(bean?.guid,
                        if (bean != null && bean.isPrivilege) 2 else 1,
                        type,
                        App.instance.currentUser()?.guid),
                CallbackHandler.createCallback(PayOrderCallback(callback, true))
        )
    }

    fun submitPayOrder(bean: CoinGoods?, listener: PayHelper.PayListener) {
        // The pay type is fixed at 4, the same value that showPurchaseDialog routes here instead
        // of creating an order.
        Net.instance.payByCommission(
                PayOrderModel(bean?.guid, if (bean != null && bean.isPrivilege) 2 else 1,
                        4, App.instance.currentUser()?.guid),
                CallbackHandler.createCallback(PayResultCallback(listener, true)))
    }

    fun showPurchaseDialog(activity: Activity, commissionSum: Long?, bean: CoinGoods, listener: PayHelper.PayListener) {
        val dialog = PayDialog(activity)
        dialog.setListener(object : PayDialog.OnPayListener {
            override fun onPay(type: Int) {
                dialog.dismiss()
                // Type 4 skips requestPayOrder entirely, so PayHelper is never involved for that
                // option.
                if (type == 4) {
                    submitPayOrder(bean, listener)
                    return
                }
                // The order data and order id may each be null, and they reach PayHelper.pay
                // unchanged.
                requestPayOrder(type, bean) { data, orderId ->
                    PayHelper.getInstance().pay(type, activity, data, orderId, listener)
                }
            }
        })
        dialog.setCommissionSum(commissionSum)
        dialog.setPrice(bean.price)
        // Three cases apply. Non-privilege goods with giftCoins above 0 (null counts as 0) show
        // the name and a "送N" label. Other non-privilege goods hide the gift view and show the
        // price converted by MoneyTool.centsToYuan. Privilege goods show privilegeName and leave
        // the gift view as it is.
        if ((bean.giftCoins ?: 0) > 0 && !bean.isPrivilege) {
            dialog.priceView.setText(String.format("%s 孝心值", bean.name))
            dialog.giftView.visibility = View.VISIBLE
            dialog.giftView.setText("送" + bean.giftCoins)
        } else if (!bean.isPrivilege) {
            dialog.giftView.visibility = View.GONE
            dialog.priceView.setText(String.format("%s 孝心值", MoneyTool.centsToYuan(bean.price)))
        } else {
            dialog.priceView.setText(bean.privilegeName)
        }
        dialog.showDialog()
    }

    fun showPrivilegeDialog(activity: Activity, entity: CoinGoods) {
        // With 8 dp as the base, the title gets 24 dp of padding on the left, 16 dp on the top and
        // bottom, and 8 dp on the right.
        val padding = UISizeTool.dpToPx(activity, 8f)
        val builder = AlertDialog.Builder(activity)
        val view = TextView(activity)
        view.setText(entity.privilegeName + "享有特权")
        view.setTextColor(Color.WHITE)
        view.setTextSize(17f)
        view.setTypeface(null, Typeface.BOLD)
        view.setPadding(3 * padding, 2 * padding, padding, 2 * padding)
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent))
        // The message view is looked up only after show(), and the null check covers the case
        // where the dialog has no android.R.id.message view.
        val view2: TextView? = builder.setCustomTitle(view).setMessage(entity.description).setPositiveButton("确定", null).show()
                .findViewById(android.R.id.message)
        if (view2 != null) {
            view2.setTextSize(14f)
            view2.setTextColor(ContextCompat.getColor(activity, R.color.textColorSecondary))
        }
    }

    private class CommissionSumCallback(private val callback: (Long?, Long?) -> Unit) :
            DataCallbackImp<ResultBean<CommissionInfo>>() {

        override fun success(result: ResultBean<CommissionInfo>?) {
            super.success(result)
            if (result != null) {
                val data = result.data
                if (data != null) {
                    callback(data.sum, data.count)
                }
            }
        }
    }

    private class BeanListCallback(private val callback: (List<CoinGoods>) -> Unit) :
            DataCallbackImp<ResultBean<List<CoinGoods>>>() {

        override fun success(result: ResultBean<List<CoinGoods>>?) {
            super.success(result)
            if (result != null) {
                val data = result.data
                if (data != null) {
                    callback(data)
                }
            }
        }
    }

    private class BeanCallback(private val callback: (CoinGoods?) -> Unit) :
            DataCallbackImp<ResultBean<CoinGoods>>() {

        override fun success(result: ResultBean<CoinGoods>?) {
            super.success(result)
            callback(result?.data)
        }
    }

    private class PayOrderCallback(private val callback: (String?, String?) -> Unit, showToast: Boolean) :
            DataCallbackImp<ResultBean<PayOrderModel>>(isShowErrMsg = showToast) {

        override fun success(result: ResultBean<PayOrderModel>?) {
            super.success(result)

            // The task is stopped before the data checks, so it stops even when no order data
            // arrives.
            TaskHelper.getInstance()?.stop()

            if (result != null) {
                val data = result.data
                if (data != null) {
                    // The first value is the pay payload and the second is the order id, matching
                    // the (data, orderId) order used in showPurchaseDialog.
                    callback(data.dataValue, result.data?.orderIdValue)
                }
            }
        }
    }

    private class PayResultCallback(private val listener: PayHelper.PayListener, showToast: Boolean) :
            DataCallbackImp<ResultBean<Any>>(isShowErrMsg = showToast) {

        override fun success(result: ResultBean<Any>?) {
            super.success(result)
            // onSuccess fires whenever success is reached, whatever the body holds, including a
            // null result.
            listener.onSuccess()
        }
    }

}
