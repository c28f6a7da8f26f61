/*
 * Shows a dialog with a single EditText whose positive button hands the entered text to onInput;
 * cancelling calls nothing.
 */
package com.fentera.jpj.ui

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

/**
 * 输入一段文字；确定时交回去掉首尾空白的内容，空内容不交回。
 */
class TextInputDialog(
    private val activity: Activity,
    private val onInput: (String) -> Unit
) {
    fun show() {
        val input = EditText(activity)
        AlertDialog.Builder(activity)
            .setTitle("请输入")
            .setView(input)
            .setPositiveButton("确定") { _, _ ->
                val text = input.text.toString().trim()
                // For example "  ab " arrives as "ab", while "   " is dropped.
                if (text.isNotEmpty()) onInput(text)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
