package com.fentera.jpj.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fentera.jpj.R

/**
 * 两个按钮的确认对话框，链式设置标题、内容、按钮文字和监听后 show().
 * A blank title is hidden and blank button texts keep the default 确定/取消. The confirm button
 * only calls its listener, which closes the dialog when it sees fit (for example after a request
 * succeeds); without a listener it just closes. The cancel button calls its listener, or closes.
 */
class ConfirmDialog(context: Context?) : Dialog(context!!, R.style.alert_dialog) {

    private var titleText: CharSequence? = null
    private var messageText: CharSequence? = null
    private var confirmButtonText: CharSequence? = null
    private var cancelButtonText: CharSequence? = null
    private var confirmListener: DialogClickListener? = null
    private var cancelListener: DialogClickListener? = null

    fun title(title: CharSequence?): ConfirmDialog {
        titleText = title
        return this
    }

    fun message(message: CharSequence?): ConfirmDialog {
        messageText = message
        return this
    }

    fun confirmText(text: CharSequence?): ConfirmDialog {
        confirmButtonText = text
        return this
    }

    fun cancelText(text: CharSequence?): ConfirmDialog {
        cancelButtonText = text
        return this
    }

    fun onConfirm(listener: DialogClickListener?): ConfirmDialog {
        confirmListener = listener
        return this
    }

    fun onCancel(listener: DialogClickListener?): ConfirmDialog {
        cancelListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.tvConfirmTitle).apply {
            text = titleText
            visibility = if (titleText.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvConfirmMessage).text = messageText
        findViewById<Button>(R.id.btnConfirmOk).apply {
            if (!confirmButtonText.isNullOrBlank()) text = confirmButtonText
            setOnClickListener { confirmListener?.onClick(this@ConfirmDialog) ?: dismiss() }
        }
        findViewById<Button>(R.id.btnConfirmCancel).apply {
            if (!cancelButtonText.isNullOrBlank()) text = cancelButtonText
            setOnClickListener { cancelListener?.onClick(this@ConfirmDialog) ?: dismiss() }
        }
    }
}
