/*
 * Shows the details of one invoice, fetched by its identifier. handleIntentArguments stores the
 * identifier from the launching intent. initView labels each included row and requests the detail,
 * and the success callback passes the result to renderInvoice, which fills the rows and caches the
 * bean in invoice. The click handlers read that cached bean, so the image button does nothing
 * until a response has arrived, and the orders button forwards the same identifier to
 * InvoiceOrdersActivity.
 */
package com.fentera.jpj.module.invoice.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.constant.InvoiceType
import com.fentera.jpj.repository.entity.InvoiceBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.DateTool
import com.fentera.jpj.tool.MoneyTool

@Page(title = "开票历史", layoutId = R.layout.activity_invoice_detail, statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true)
class InvoiceDetailActivity : BaseActivity() {
    /**
     * Read by initView and the orders button; as a lateinit property it throws if read before
     * handleIntentArguments assigns it.
     */
    private lateinit var invoiceGuid: String
    /**
     * Null until the detail request succeeds, and it stays null if the response carries no data,
     * which leaves the image button inert.
     */
    private var invoice: InvoiceBean? = null
    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.WHITE)
        // Each include reuses one row layout with tvTitle and tvContent, so only the label differs
        // here; renderInvoice later writes the matching tvContent.
        findViewById<View>(R.id.includeTitle).findViewById<TextView>(R.id.tvTitle).setText("发票抬头")
        findViewById<View>(R.id.includeTaxNumber).findViewById<TextView>(R.id.tvTitle).setText("税号")
        findViewById<View>(R.id.includeAddressTel).findViewById<TextView>(R.id.tvTitle).setText("地址和电话")
        findViewById<View>(R.id.includeOpenBankAccount).findViewById<TextView>(R.id.tvTitle).setText("开户行和账号")
        findViewById<View>(R.id.includeContent).findViewById<TextView>(R.id.tvTitle).setText("审核备注")
        findViewById<View>(R.id.includeUser).findViewById<TextView>(R.id.tvTitle).setText("收件人")
        findViewById<View>(R.id.includeTel).findViewById<TextView>(R.id.tvTitle).setText("联系电话")
        findViewById<View>(R.id.includeEmail).findViewById<TextView>(R.id.tvTitle).setText("接收邮箱")
        findViewById<View>(R.id.includeMoney).findViewById<TextView>(R.id.tvTitle).setText("发票金额")
        findViewById<View>(R.id.includeTime).findViewById<TextView>(R.id.tvTitle).setText("申请时间")
        findViewById<View>(R.id.includeInvoiceType).findViewById<TextView>(R.id.tvTitle).setText("发票类型")

        // The request starts as soon as the view is set up; only the success path is overridden,
        // so on failure renderInvoice never runs and the rows show only their labels.
        Net.instance.getInvoiceDetail(invoiceGuid, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<InvoiceBean>>() {
            override fun success(result: ResultBean<InvoiceBean>?) {
                super.success(result)
                renderInvoice(result?.data)
            }
        }))
    }

    override fun bindListeners() {
        super.bindListeners()
        findViewById<TextView>(R.id.btnMoreInfo).setOnClickListener {
            // Toggles the extra section: if it is visible it becomes gone, with the "look more"
            // text and a down arrow; otherwise it is shown, with the "less" text and an up arrow.
            if (findViewById<LinearLayout>(R.id.llMore).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.llMore).visibility = View.GONE
                findViewById<TextView>(R.id.btnMoreInfo).text = getString(R.string.look_more_info)
                findViewById<TextView>(R.id.btnMoreInfo).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.mipmap.ic_default_arrow_down, 0)
            } else {
                findViewById<LinearLayout>(R.id.llMore).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnMoreInfo).text = getString(R.string.to_less_info)
                findViewById<TextView>(R.id.btnMoreInfo).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.mipmap.ic_default_arrow_up, 0)
            }
        }
        findViewById<FrameLayout>(R.id.btnShowInvoiceImage).setOnClickListener {
            // The preview opens only for issued invoices; any other state, or no response yet,
            // makes the tap a no-op.
            if (invoice != null && invoice?.state == InvoiceType.issued) {
                // An issued invoice with an empty or null image string gets a toast instead of a
                // preview dialog.
                if (TextUtils.isEmpty(invoice?.image)) {
                    ToastUtils.show("没有发票信息")
                    return@setOnClickListener
                }
                ImagePreviewDialog(this@InvoiceDetailActivity, invoice?.image ?: "").show()
            }
        }
        findViewById<TextView>(R.id.btnInvoiceOrder).setOnClickListener {
            val intent = Intent(this@InvoiceDetailActivity, InvoiceOrdersActivity::class.java)
            // The identifier goes under the key "invoice_guid", which InvoiceOrdersActivity reads,
            // even though this activity itself receives it under "invoice_id".
            intent.putExtra("invoice_guid", invoiceGuid)
            startActivity(intent)
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // The non-null assertion makes a launch without an "invoice_id" extra throw a
        // NullPointerException.
        invoiceGuid = arguments.getStringExtra("invoice_id")!!

    }

    /**
     * Called from the success callback, bean may be null. Every safe call then yields null, so the
     * text fields are set empty, the order count reads 0 and the else branch below labels it an
     * enterprise invoice.
     */
    @SuppressLint("SetTextI18n")
    private fun renderInvoice(bean: InvoiceBean?) {
        invoice = bean
        // Only issued invoices get a right arrow on the status text, matching the state check in
        // the image button handler.
        if (bean?.state == InvoiceType.issued) {
            findViewById<TextView>(R.id.tvType).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_default_arrow_right,
                    0
            )
        }
        findViewById<TextView>(R.id.tvType).text = InvoiceType.getStatusText(bean?.state)
        findViewById<View>(R.id.includeTitle).findViewById<TextView>(R.id.tvContent).text = bean?.title
        findViewById<View>(R.id.includeTaxNumber).findViewById<TextView>(R.id.tvContent).text = bean?.dutyParagraph
        findViewById<View>(R.id.includeAddressTel).findViewById<TextView>(R.id.tvContent).text = bean?.address
        findViewById<View>(R.id.includeOpenBankAccount).findViewById<TextView>(R.id.tvContent).text = bean?.openingBank
        findViewById<View>(R.id.includeContent).findViewById<TextView>(R.id.tvContent).text = bean?.content
        findViewById<View>(R.id.includeUser).findViewById<TextView>(R.id.tvContent).text = bean?.name
        findViewById<View>(R.id.includeTel).findViewById<TextView>(R.id.tvContent).text = bean?.mobile
        findViewById<View>(R.id.includeEmail).findViewById<TextView>(R.id.tvContent).text = bean?.email
        // In the money row, tvContent holds only the unit 元 (yuan), while the converted amount
        // goes into the separate tvMoney view.
        findViewById<View>(R.id.includeMoney).findViewById<TextView>(R.id.tvContent).text = "元"
        findViewById<View>(R.id.includeMoney).findViewById<TextView>(R.id.tvMoney).text = MoneyTool.centsToYuan(bean?.money)
        findViewById<View>(R.id.includeTime).findViewById<TextView>(R.id.tvContent).text = DateTool.formatChineseDateTime(bean?.createTime)
        // The order count is the number of comma-separated entries in orderIds; for example
        // "a,b,c" gives 3, and a null bean or null orderIds gives 0.
        findViewById<TextView>(R.id.btnInvoiceOrder).text = "1 张发票，含 ${bean?.orderIds?.split(",")?.size ?: 0} 个订单"

        // Type 0 is shown as a personal invoice with the tax number row hidden. Every other value,
        // including null, shows that row and the enterprise label.
        when (bean?.type) {
            0 -> {
                findViewById<View>(R.id.includeTaxNumber).visibility = View.GONE
                findViewById<View>(R.id.includeInvoiceType).findViewById<TextView>(R.id.tvContent).text = "个人发票"
            }
            else -> {
                findViewById<View>(R.id.includeTaxNumber).visibility = View.VISIBLE
                findViewById<View>(R.id.includeInvoiceType).findViewById<TextView>(R.id.tvContent).text = "企业发票"
            }
        }
    }
}
