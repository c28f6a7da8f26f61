/*
 * Builds dialogs on whichever activity App reports as current, and does nothing when there is
 * none. showConfirmDialog wraps ConfirmDialog and forwards each tap to a standard DialogInterface
 * listener after closing the dialog. showInputDialog assembles a title and a prefilled text box in
 * code and places them in an AlertDialog. When the positive button is pressed, it hands the
 * EditText to the caller.
 */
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

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.tool.UISizeTool

import com.fentera.jpj.widget.ConfirmDialog
import com.fentera.jpj.widget.DialogClickListener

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
        // Declared before the builder chain so the click listeners can reach the dialog they
        // belong to; it is assigned before any click can fire.
        var confirmDialog: ConfirmDialog? = null
        val currentActivity = App.instance.currentActivity

        currentActivity?.let {
            confirmDialog = ConfirmDialog(it)
                .message(msg)
                .cancelText(negativeTitle)
                .confirmText(positiveTitle)
                .onConfirm(object : DialogClickListener {
                    override fun onClick(dialog: ConfirmDialog) {
                        confirmDialog?.dismiss()
                        // The listener receives the already-dismissed ConfirmDialog as its
                        // DialogInterface and 0 as the button value.
                        positiveListener?.onClick(confirmDialog, 0)
                    }
                })
                .onCancel(object : DialogClickListener {
                    override fun onClick(dialog: ConfirmDialog) {
                        confirmDialog?.dismiss()
                        // Cancel follows the same order: dismiss first, then notify with 0.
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
        val currentActivity = App.instance.currentActivity

        currentActivity?.let {
            // Computed once and used for the left, top and right padding; the bottom padding is 0.
            val padding = UISizeTool.dpToPx(it, 16F)
            val titleText = TextView(it).apply {
                this.text = title
                textSize = 18F
                setTypeface(null, Typeface.BOLD)
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(ContextCompat.getColor(it, R.color.textColor_Block))
            }
            val inputText = EditText(it).apply {
                hint = "请输入验证信息"
                // Prefills the text with the current user's fullName; with no user, String.format
                // prints the null as "null".
                setText(String.format("你好，我是%s",App.instance.currentUser()?.fullName))
                textSize = 13F
                gravity = Gravity.START
            }
            var layout = LinearLayout(it).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, 0)
                // The title row is fixed at 40dp and the input at 100dp, both spanning the full
                // width.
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
            // The negative button has a null listener, so it only closes the dialog. The positive
            // button passes the EditText itself, so the caller reads the text the user typed.
            var dialog = AlertDialog.Builder(it)
                .setView(layout)
                .setPositiveButton(positiveTitle
                ) { _, _ ->
                    confirmCallback(inputText)
                }
                .setNegativeButton(negativeTitle, null)
                .create()
            // When the input gains focus, the window flags that block or redirect the soft
            // keyboard are cleared and the keyboard is asked to show, so typing can start at once.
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

            // The focus listener is attached before show, so the first focus change is caught.
            dialog.show()

        }


    }
}
