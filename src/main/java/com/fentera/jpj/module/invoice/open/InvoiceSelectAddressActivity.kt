/*
 * Lets the user issue an electronic invoice for orders picked on an earlier screen. The launch
 * intent supplies either a raw order-id string or a list of checked orders, plus the invoice count
 * and the amount in cents. On first view and on every restart, the user's saved invoice profile is
 * fetched; if it exists, the detail card is filled and its fields are cached, otherwise the
 * add-address prompt is shown. The confirm button opens InvoiceConfirmDialog with the cached
 * fields, and confirming sends applyInvoice and moves on to the success screen.
 */
package com.fentera.jpj.module.invoice.open

import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.View

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.invoice.manage.AddNewAddressActivity
import com.fentera.jpj.module.invoice.manage.ManageInvoicesActivity
import com.fentera.jpj.repository.entity.InvoiceBean
import com.fentera.jpj.repository.entity.OrderBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.MoneyTool
import com.netease.nim.uikit.common.ToastHelper

import kotlinx.android.synthetic.main.activity_select_address.*
import kotlinx.android.synthetic.main.layout_toolbar.*

/**
 * 选择地址开具发票
 */
@Page(title = "开具电子发票", layoutId = R.layout.activity_select_address, statusTextLightMode = true, statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true)
class InvoiceSelectAddressActivity : BaseActivity() {
    // Selects where orderIds come from when applying: typeData uses selectedData, any other value
    // uses checkedOrders. It defaults to typeCheckList until handleIntentArguments overwrites it.
    private var chooseType: Int = typeCheckList

    //订单选择数据来源
    private var selectedData: String? = null
    // Filled only when chooseType is typeCheckList, while selectedData is filled only otherwise,
    // so just one of the two is non-null after the arguments are read.
    private var checkedOrders: ArrayList<OrderBean>? = null

    //申请的的发票数量
    private var invoiceCount: Int = 0

    //发票的金额
    private var money: Long = 0

    // Null means the last fetch returned no saved profile, and flAddress uses this to choose
    // between creating a profile and managing existing ones.
    private var invoiceBean: InvoiceBean? = null

    //发票的详细的属性（用来在开票界面显示）
    private lateinit var InvoiceType: String
    // These lateinit fields are assigned only in the fetch success blocks, before invoiceContent
    // is set there. So btnEnter reads them only after the non-null check on invoiceContent has
    // passed.
    private lateinit var InvoiceTitle: String
    private lateinit var InvoiceDutyParagraph: String
    private lateinit var InvoiceEmail: String

    //保存的invoiceID
    private var invoiceContent: String? = null

    //发票的种类
    private var invoiceKind: Int = 1

    /**
     * 返回时回传参数
     */
    fun finishWithResult() {
        // Only sets result code 1 with a "back" extra; each caller decides whether to finish
        // afterwards.
        val intent = Intent()
        intent.putExtra("back", "back")
        setResult(1, intent)
    }

    override fun initView() {
        super.initView()

        toolbar.setBackgroundColor(Color.WHITE)
        // money holds cents and is shown in yuan.
        tvTotalMoney.text = MoneyTool.centsToYuan(money)
        tvTotalNumber.text = "共${invoiceCount}张，查看详情"

        //第一次进入，从网络获取地址
        Net.instance.getInvoiceInfo(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<InvoiceBean>>(isShowErrMsg = true) {
            // When data is null, only llSelectAddress is made visible; unlike onRestart, this path
            // leaves invoiceContent and clDetail as they were.
            override fun success(result: ResultBean<InvoiceBean>?) {
                super.success(result)
                invoiceBean = result?.data
                invoiceBean?.run {
                    llSelectAddress.setVisibility(View.GONE)
                    clDetail.setVisibility(View.VISIBLE)
                    tvDetailHead.text = "发票抬头：${title}"
                    //存储抬头
                    InvoiceTitle = title.toString()
                    tvDetailNumber.text = "税号：${dutyParagraph}"
                    //存储税号
                    InvoiceDutyParagraph = dutyParagraph.toString()
                    //存储发票的种类
                    invoiceKind = type!!
                    // Type 0 is shown as a personal invoice and any other value as an enterprise
                    // invoice. The same test hides the tax-number row for personal invoices.
                    tvDetailType.run {
                        if (type != 0) {
                            text = "开票类型：企业发票"
                            InvoiceType = "企业发票"
                        } else {
                            text = "开票类型：个人发票"
                            InvoiceType = "个人发票"
                        }
                    }
                    tvDetailNumber.run {
                        if (type != 0) {
                            setVisibility(View.VISIBLE)
                        } else {
                            setVisibility(View.GONE)
                        }
                    }
                    //存储发票接收邮箱
                    InvoiceEmail = email.toString()
                    //保存invoiceID
                    invoiceContent = guid.toString()
                } ?: llSelectAddress.setVisibility(View.VISIBLE)
            }
        }))
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // A missing extra falls back to typeCheckList, so the parcelable "check_data" list is
        // read.
        chooseType = arguments.getIntExtra("choose_type", typeCheckList)
        if (chooseType == typeCheckList) {
            checkedOrders = arguments.getParcelableArrayListExtra("check_data")
        } else {
            selectedData = arguments.getStringExtra("data")
        }
        // Missing count or amount extras become 0.
        invoiceCount = arguments.getIntExtra("number", 0)
        money = arguments.getLongExtra("money", 0)
    }

    override fun bindListeners() {
        super.bindListeners()
        flLookDetail.setOnClickListener {
            //查看详情
            finishWithResult()
            finish()
        }
        toolbar.setNavigationOnClickListener {
            //返回
            finishWithResult()
            finish()
        }
        flAddress.setOnClickListener {
            // With no profile, the add screen opens with request code 2; otherwise the management
            // screen opens. Either way, onRestart refreshes the card on return.
            if (invoiceBean == null) AddNewAddressActivity.start(this, 2)//选择地址
            else startActivity(Intent(this, ManageInvoicesActivity::class.java))//选择地址
        }
        btnEnter.setOnClickListener {
            // invoiceContent stays null until a profile fetch succeeds with data, so the dialog
            // never opens without a chosen profile.
            if (invoiceContent == null) {
                //未输入发票的详细内容
                ToastHelper.showToast(this, "请添加发票详情")
            } else {
                //发票的详细内容
                val payDialog = InvoiceConfirmDialog(this)
                payDialog.setInvoiceInfo(InvoiceType, InvoiceTitle, InvoiceDutyParagraph, InvoiceEmail)
                // invoiceKind 0 (personal) hides both tax-number views in the dialog, matching the
                // detail card.
                if (invoiceKind == 0) {
                    payDialog.getDutyTitleView().setVisibility(View.GONE)
                    payDialog.getDutyValueView().setVisibility(View.GONE)
                } else {
                    payDialog.getDutyTitleView().setVisibility(View.VISIBLE)
                    payDialog.getDutyValueView().setVisibility(View.VISIBLE)
                }
                payDialog.setOnConfirmListener(object : InvoiceConfirmDialog.OnConfirmListener {
                    // orderIds is the raw "data" string when chooseType is typeData. Otherwise it
                    // is the checked orders' numbers joined by commas, e.g. "A1", "B2" gives
                    // "A1,B2".
                    override fun onConfirm() {
                        //开票
                        Net.instance.applyInvoice(InvoiceBean(money = money, orderIds = if (typeData == chooseType) selectedData else checkedOrders?.map { it.orderNumber }?.reduce { acc, s -> "$acc,${s}" }.toString(), userInvoiceGuid = invoiceContent), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any?>>(isShowErrMsg = true) {
                            // On success, the success screen opens and this activity finishes, so
                            // back navigation from the success screen skips this page.
                            override fun success(result: ResultBean<Any?>?) {
                                super.success(result)
                                val intent = Intent(this@InvoiceSelectAddressActivity, InvoiceSuccessActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }))

                    }
                })
                payDialog.showDialog()
            }
        }
    }

    // Re-fetches the profile whenever the activity comes back to the foreground, so edits made on
    // the add or manage screens show up here.
    override fun onRestart() {
        super.onRestart()
        //重新回到页面，从网络获取地址
        Net.instance.getInvoiceInfo(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<InvoiceBean>>(isShowErrMsg = true) {
            override fun success(result: ResultBean<InvoiceBean>?) {
                super.success(result)
                invoiceBean = result?.data
                invoiceBean?.run {
                    llSelectAddress.setVisibility(View.GONE)
                    clDetail.setVisibility(View.VISIBLE)
                    tvDetailHead.text = "发票抬头：${title}"
                    //存储抬头
                    InvoiceTitle = title.toString()
                    tvDetailNumber.text = "税号：${dutyParagraph}"
                    //存储税号
                    InvoiceDutyParagraph = dutyParagraph.toString()
                    //存储发票的邮箱
                    InvoiceEmail = email.toString()
                    tvDetailType.run {
                        if (type != 0) {
                            text = "开票类型：企业发票"
                            InvoiceType = "企业发票"
                        } else {
                            text = "开票类型：个人发票"
                            InvoiceType = "个人发票"
                        }
                    }
                    //存储发票的种类
                    invoiceKind = type!!
                    //存储发票的ID
                    invoiceContent = guid.toString()
                    tvDetailNumber.run {
                        if (type != 0) {
                            setVisibility(View.VISIBLE)
                        } else {
                            setVisibility(View.GONE)
                        }
                    }
                } ?: run {
                    // Clearing invoiceContent blocks btnEnter again if the profile was removed
                    // while the user was away.
                    invoiceContent = null
                    clDetail.setVisibility(View.GONE)
                    llSelectAddress.setVisibility(View.VISIBLE)
                }
            }
        }, activity = this))
    }

    // Sets the back result on every key-up, whatever the key, then falls through to the default
    // handling; it does not finish the activity itself.
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        finishWithResult()
        return super.onKeyUp(keyCode, event)
    }

    companion object {
        /**
         * Value of the "choose_type" extra meaning order ids arrive as the single "data" string;
         * typeCheckList means they arrive as the "check_data" list.
         */
        val typeData = 1
        val typeCheckList = 2
    }
}
