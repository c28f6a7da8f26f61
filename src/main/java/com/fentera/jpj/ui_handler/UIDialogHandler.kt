package com.fentera.jpj.ui_handler

import android.content.DialogInterface
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import c.b.a.b_2

import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.tool.UISizeTool

import common.widget.ConfirmDialog
import common.widget.DialogClickListener

/**
 * 处理Dialog相关
 */
object UIDialogHandler {
    fun showConfirmDialog(
        title: String? = null,
        msg: String? = null,
        positiveTitle: String? = "确定",
        negativeTitle: String? = "取消",
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeListener: DialogInterface.OnClickListener? = null,
    ) {
        // Declared outside so the click listeners can reach the built dialog. They read it only on
        // click, after it has been assigned.
        var confirmDialog: ConfirmDialog? = null
        val currentActivity = App.getInstance().getCurrentActivity()

        // With no current activity, nothing is shown and neither listener is ever called.
        currentActivity?.let {
            confirmDialog = ConfirmDialog(it)
                .message(msg)
                .negativeButton(negativeTitle)
                .positiveButton(positiveTitle)
                .onPositiveClick(object : DialogClickListener {
                    override fun onClick(dialog: ConfirmDialog) {
                        // Dismisses first, then passes the ConfirmDialog with which = 0 for both
                        // buttons, so listeners cannot tell the buttons apart by that value.
                        confirmDialog?.dismiss()
                        positiveListener?.onClick(confirmDialog, 0)
                    }
                })
                .onNegativeClick(object : DialogClickListener {
                    override fun onClick(dialog: ConfirmDialog) {
                        confirmDialog?.dismiss()
                        negativeListener?.onClick(confirmDialog, 0)
                    }
                })

            confirmDialog?.show()
        }
    }

    fun showInputDialog(
        title: String? = null,
        positiveTitle: String? = "确定",
        negativeTitle: String? = "取消",
        confirmCallback: (body:EditText) -> Unit
    ) {
        val currentActivity = App.getInstance().getCurrentActivity()

        currentActivity?.let {
            // 16dp padding on the left, top and right, none at the bottom.
            val padding = UISizeTool.dpToPx(it, 16F)
            val titleText = TextView(it).apply {
                this.text = title
                textSize = 18F
                setTypeface(null, Typeface.BOLD)
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(ContextCompat.f(it, R.color.textColor_Block))
            }
            val inputText = EditText(it).apply {
                hint = "请输入验证信息"
                // If user info or fullName is null, %s writes the text "null".
                setText(String.format("你好，我是%s",App.getInstance().getUserInfo()?.fullName))
                textSize = 13F
                gravity = Gravity.START
            }
            var layout = LinearLayout(it).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, 0)
                // The title is a fixed 40dp high and the input 100dp, both full width.
                addView(
                    titleText,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        UISizeTool.dpToPx(it, 40F)
                    )
                )
                addView(
                    inputText,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        UISizeTool.dpToPx(it, 100F)
                    )
                )
            }
            // The positive button hands over the EditText itself, so the caller reads its text at
            // click time. The negative button only closes the dialog.
            var dialog = b_2.a(it)
                .f(layout)
                .C(positiveTitle
                ) { _, _ ->
                    confirmCallback(inputText)
                }
                .s(negativeTitle, null)
                .a()
            // Clearing these flags once the input gains focus lets the window take input focus.
            // Forcing the soft input visible then raises the keyboard.
            inputText.setOnFocusChangeListener(object : View.OnFocusChangeListener{
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    if(hasFocus){
                            dialog.window!!.clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            )
                            dialog.window!!.setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            )
                    }
                }
            })

            // The focus listener is set before show(), so the first focus is caught.
            dialog.show()

        }


    }
}
