/*
 * Shows a payment choice dialog. Its layout is set and every view is looked up in init, so all
 * view fields are ready right after construction. setPrice and setCommissionSum format cent
 * amounts as yuan text. Cancel dismisses the dialog. The pay button maps the checked radio button
 * to a PayHelper type and passes it to the listener, and it does not dismiss the dialog itself.
 */
package com.fentera.jpj.module.purchase

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.tool.PayHelper

/**
 * 选择支付方式：微信、支付宝或佣金，确认后把支付类型交给监听.
 * The views exist from construction on, so callers fill priceView and giftView before showDialog.
 */
class PayDialog(activity: Activity) : Dialog(activity, R.style.alert_dialog) {

    interface OnPayListener {
        /**
         * type is PayHelper.TYPE_WECHAT, TYPE_ALIPAY or TYPE_OTHER (佣金).
         */
        fun onPay(type: Int)
    }

    private var listener: OnPayListener? = null

    val priceView: TextView
    val giftView: TextView
    private val tvPayMoney: TextView
    private val tvCommissionSum: TextView
    private val rgPayType: RadioGroup

    init {
        setContentView(R.layout.dialog_pay)
        priceView = findViewById(R.id.tvPayPrice)
        giftView = findViewById(R.id.tvPayGift)
        tvPayMoney = findViewById(R.id.tvPayMoney)
        tvCommissionSum = findViewById(R.id.tvCommissionSum)
        rgPayType = findViewById(R.id.rgPayType)
        findViewById<View>(R.id.btnPayCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btnPayNow).setOnClickListener {
            // Any other id falls back to WeChat, including -1, which RadioGroup returns when
            // nothing is checked.
            val type = when (rgPayType.checkedRadioButtonId) {
                R.id.rbPayAlipay -> PayHelper.TYPE_ALIPAY
                R.id.rbPayCommission -> PayHelper.TYPE_OTHER
                else -> PayHelper.TYPE_WECHAT
            }
            listener?.onPay(type)
        }
    }

    fun setListener(listener: OnPayListener) {
        this.listener = listener
    }

    /**
     * 可用于支付的佣金（分）
     */
    fun setCommissionSum(sum: Long?) {
        // A null sum is shown as 0 cents rather than leaving the text unset.
        tvCommissionSum.text = context.getString(R.string.pay_commission_sum, MoneyTool.centsToYuan(sum ?: 0))
    }

    /**
     * 应付金额（分）
     */
    fun setPrice(price: Long?) {
        // A null price is shown as 0 cents, like the commission sum above.
        tvPayMoney.text = context.getString(R.string.pay_money, MoneyTool.centsToYuan(price ?: 0))
    }

    fun showDialog() {
        show()
    }
}
