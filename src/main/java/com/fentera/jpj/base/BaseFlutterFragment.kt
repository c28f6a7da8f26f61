/*
 * Hosts a Flutter screen in a fragment and answers its native requests over two method channels,
 * which are set up in onAttach once the engine exists. The first channel does several jobs: it
 * turns the home bottom bar's visibility into a broadcast, opens native routes, passes page
 * arguments, reports the current user and shows a login dialog that calls back into Dart when it
 * closes. Page arguments go through a companion field shared by all instances: "pushPage" stores
 * them, and the next "pageData" call returns and clears them. The second channel starts Alipay or
 * WeChat payments and answers "success" or "fail" from the payment callbacks, with toasts for the
 * user.
 */
package com.fentera.jpj.base

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.fentera.jpj.module.FlutterNativeActivity
import com.fentera.jpj.module.login_register.dialog.LoginDialog
import com.fentera.jpj.tool.BroadcastTool
import com.fentera.jpj.callback.DataCallback
import com.tsy.sdk.pay.alipay.Alipay
import com.tsy.sdk.pay.weixin.WXPay
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.JPJGeneratedPluginRegistrant

//: Flutter页面.
class BaseFlutterFragment : FlutterFragment() {
    
    private lateinit var methodChannel: MethodChannel
    
    companion object {
        /**
         * Every instance shares this field, so data stored by one page's "pushPage" is read by
         * whichever Flutter page next calls "pageData". It holds only one hand-off, so a second
         * push before a read replaces the first.
         */
        private var pendingPageData: ArrayList<Any>? = null
        //: 一般创建引擎的builder.
        fun createNewEngineBuilder(): FlutterFragment.NewEngineFragmentBuilder {
            // Each fragment built this way gets a new engine of its own, and onAttach reads it
            // through flutterEngine right after super.onAttach.
            return FlutterFragment.NewEngineFragmentBuilder(BaseFlutterFragment::class.java)
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The name "com.fentera.jpj/native" must match the channel name used on the Flutter side,
        // or none of these calls arrive.
        methodChannel = MethodChannel(flutterEngine!!.dartExecutor.binaryMessenger, "com.fentera.jpj/native")
        // Plugins are registered on the same engine whose messenger carries both channels.
        JPJGeneratedPluginRegistrant.registerWith(ShimPluginRegistry(flutterEngine!!), flutterEngine!!)
        methodChannel.setMethodCallHandler({ call, result ->
            when (call.method) {
                "homeBar" -> {
                    // The Dart side must send a plain Boolean, because the cast throws on any
                    // other type.
                    BroadcastTool.sendBroadcast(activity!!, Intent("filter.HOME_BOTTOM_BAR").apply {
                        putExtra("is_gone", call.arguments as Boolean)
                    })
                }
                "pushPage" -> {
                    // The data is stored before the launch so the new page can fetch it with
                    // "pageData". If "args" is absent, null is stored and any earlier pending data
                    // is cleared.
                    pendingPageData = call.argument("args")
                    // "route" is required, and a missing value throws at the !!.
                    FlutterNativeActivity.launch(activity!!, call.argument("route")!!)
                }
                "pageData" -> {
                    // The data is returned and then cleared, so each hand-off is read at most
                    // once, and a repeated "pageData" call gets null.
                    result.success(pendingPageData)
                    pendingPageData = null
                }
                "userInfo" -> {
                    // The reply is one string, "guid,authenticate". With no signed-in user both
                    // parts are blank, so Dart gets only the comma.
                    result.success("${App.instance.currentUser()?.guid ?: ""},${App.instance.currentUser()?.authenticate ?: ""}")
                }
                "loginDialog" -> {
                    LoginDialog.show(activity!!, object : DataCallback<Any> {
                        override fun onResult(t: Any?) {
                            // Once the dialog reports a result, this calls "userInfo" on the Dart
                            // side with no arguments, and Dart can then query the user string
                            // again through the branch above.
                            methodChannel.invokeMethod("userInfo", null)
                        }
                    })
                }
            }
        })
        //zhifubao
        val channel=MethodChannel(flutterEngine!!.dartExecutor.binaryMessenger,"Alipay")
        channel.setMethodCallHandler( { methodCall, result ->
            when {
                methodCall.method == "getAlipay" -> {
                    // The arguments are turned into a string and handed to the SDK as the order.
                    // Only onError, onSuccess and onCancel answer the pending call, while
                    // onDealing just shows a toast.
                    Alipay(activity, methodCall.arguments.toString(), object : Alipay.AlipayResultCallBack {
                        override fun onDealing() {
                            Toast.makeText(activity, "支付处理中...", Toast.LENGTH_SHORT).show()
                        }

                        // Codes 1 to 3 get specific messages and anything else gets a generic one.
                        // Errors reply "fail", as cancel does.
                        override fun onError(errorCode: Int) {
                            result.success("fail")
                            when (errorCode) {
                                1 -> Toast.makeText(activity, "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show()
                                2 -> Toast.makeText(activity, "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show()
                                3 -> Toast.makeText(activity, "支付失败:网络连接错误", Toast.LENGTH_SHORT).show()
                                else -> Toast.makeText(activity, "支付错误", Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onSuccess() {

                            result.success("success")
                        }

                        override fun onCancel() {
                            result.success("fail")
                            Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show()
                        }
                    }).doPay()
                }
                methodCall.method == "getWX" -> {
                    // init runs on every WeChat request, right before getInstance, and receives
                    // the current activity.
                    WXPay.init(activity, "YOUR_WX_APP_ID")

                    WXPay.getInstance().doPay(methodCall.arguments.toString(), object : WXPay.WXPayResultCallBack {
                        override fun onError(errorCode: Int) {
                            result.success("fail")
                            // Unlike the Alipay branch, an unknown code shows no toast here, but
                            // it still answers "fail".
                            when (errorCode) {
                                1 -> Toast.makeText(activity, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show()
                                2 -> Toast.makeText(activity, "参数错误", Toast.LENGTH_SHORT).show()
                                3 -> Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show()
                                else -> {
                                }
                            }
                        }
                        override fun onSuccess() {
                            result.success("success")
                        }

                        override fun onCancel() {
                            result.success("fail")
                            Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
                methodCall.method == "zixun" -> {
                }
            }
        })

    }
    
}
