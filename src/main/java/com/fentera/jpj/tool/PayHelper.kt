/*
 * Starts a WeChat or Alipay payment, chosen by an integer type constant, through the Alipay and
 * WXPay SDK classes, and routes the outcome back to the caller. A success goes to the caller's
 * PayListener. Every other outcome only shows a toast, and a cancel on either path also sends
 * cancelOrder to the server for the same order id. The single instance comes from getInstance and
 * keeps no per-payment state, so each pay call carries its own context, parameters and listener.
 */
package com.fentera.jpj.tool

import android.content.Context
import android.widget.Toast
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.tsy.sdk.pay.alipay.Alipay
import com.tsy.sdk.pay.weixin.WXPay

/**
 * 支付
 */

class PayHelper private constructor() {
    /**
     * onSuccess is called only on a reported success. Errors, pending and cancel results just
     * show a toast and never reach the listener.
     */
    interface PayListener {
        fun onSuccess()
    }

    /**
     * 告诉服务端取消了支付
     */
    private fun cancelTellServer(orderId: String) {
        // Nothing in this anonymous callback is overridden, so any handling of the reply comes
        // from DataCallbackImp's defaults.
        Net.instance.cancelOrder(orderId, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
        }))
    }

    /**
     * The request is built from payParam and started at once with doPay. The result arrives later
     * through one of the four callback methods.
     */
    private fun payByAlipay(context: Context, payParam: String, orderId: String, listener: PayListener) {
        val instance = Alipay(context, payParam, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                listener.onSuccess()
            }

            override fun onError(errorCode: Int) {
                // Codes 1 to 3 get their own messages, and any other code falls back to a generic
                // error toast.
                when (errorCode) {
                    1 -> Toast.makeText(context, "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show()
                    2 -> Toast.makeText(context, "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show()
                    3 -> Toast.makeText(context, "支付失败:网络连接错误", Toast.LENGTH_SHORT).show()
                    else -> Toast.makeText(context, "支付错误", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onDealing() {
                Toast.makeText(context, "支付处理中...", Toast.LENGTH_SHORT).show()
            }

            // Only a user cancel calls cancelTellServer; errors and the pending state do not.
            override fun onCancel() {
                cancelTellServer(orderId)
                Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show()
            }
        })
        instance.doPay()
    }

    private fun payByWechat(context: Context, payParam: String, orderId: String, listener: PayListener) {
        //微信支付-需要初始化api
        WXPay.init(context, "WECHAT_APP_ID_PLACEHOLDER")
        //调起支付
        WXPay.getInstance().doPay(payParam, object : WXPay.WXPayResultCallBack {
            override fun onSuccess() {
                listener.onSuccess()
            }

            // Unlike the Alipay path, a code outside 1 to 3 shows no toast at all.
            override fun onError(errorCode: Int) {
                when (errorCode) {
                    1 -> Toast.makeText(context, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show()
                    2 -> Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show()
                    3 -> Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onCancel() {
                cancelTellServer(orderId)
                Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * A null param or orderId returns silently and never calls the listener. Any type other than 1
     * to 3, including TYPE_OTHER, throws RuntimeException.
     */
    fun pay(type: Int, context: Context, param: String?, orderId: String?, listener: PayListener) {
        if (param == null) return
        if (orderId == null) {
            return
        }

        when (type) {
            TYPE_UNIONPAY -> {
            }
            TYPE_WECHAT -> payByWechat(context, param, orderId, listener)
            TYPE_ALIPAY -> payByAlipay(context, param, orderId, listener)
            else -> throw RuntimeException("请传入正确的支付类型")
        }
    }

    companion object {
        const val TYPE_UNIONPAY = 1
        const val TYPE_WECHAT = 2
        const val TYPE_ALIPAY = 3
        const val TYPE_OTHER = 4

        private var instance: PayHelper? = null

        /**
         * The instance is created on the first call. Later calls return the same object, and since
         * it holds no fields, sharing it carries no state between payments.
         */
        fun getInstance(): PayHelper {
            if (instance == null) {
                //加同步安全
                synchronized(PayHelper::class.java) {
                    instance = PayHelper()
                }
            }
            return instance!!
        }

    }
}
