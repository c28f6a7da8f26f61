/*
 * Builds its views in init, so setInvoiceInfo and the duty-view getters work before showDialog. A
 * caller can fill the texts, hide the tax rows and set a listener, then show the dialog.
 */
package com.fentera.jpj.module.invoice.open

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.fentera.jpj.R

/**
 * 开票前确认发票信息：类型、抬头、税号和接收邮箱. Confirming closes the dialog and calls the
 * listener; the views exist from construction on, so the page can hide the tax-number rows first.
 */
class InvoiceConfirmDialog(activity: Activity) : Dialog(activity, R.style.alert_dialog) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * The listener is optional; with none set, confirming only closes the dialog.
     */
    private var listener: OnConfirmListener? = null

    init {
        setContentView(R.layout.dialog_invoice_confirm)
        findViewById<View>(R.id.btnInvoiceCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btnInvoiceConfirm).setOnClickListener {
            // Dismisses before calling back, so the listener runs while the dialog is already
            // closing.
            dismiss()
            listener?.onConfirm()
        }
    }

    /**
     * A null value shows as empty text.
     */
    fun setInvoiceInfo(type: String?, title: String?, dutyParagraph: String?, email: String?) {
        findViewById<TextView>(R.id.tvConfirmInvoiceType).text = type
        findViewById<TextView>(R.id.tvConfirmInvoiceTitle).text = title
        findViewById<TextView>(R.id.tvConfirmDutyValue).text = dutyParagraph
        findViewById<TextView>(R.id.tvConfirmInvoiceEmail).text = email
    }

    /**
     * Returned as a plain View so the caller can change its visibility, for example to hide the
     * tax-number title and value together.
     */
    fun getDutyTitleView(): View = findViewById(R.id.tvConfirmDutyTitle)

    fun getDutyValueView(): View = findViewById(R.id.tvConfirmDutyValue)

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    fun showDialog() {
        show()
    }
}
