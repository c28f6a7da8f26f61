/*
 * Lists the fixed education options as single-choice items and reports the tapped entry through
 * onPicked; cancelling reports nothing.
 */
package com.fentera.jpj.ui

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * 从固定的学历列表中选择一项，当前值预先选中。
 */
class OptionPickerDialog(
    private val activity: Activity,
    private val current: String,
    private val onPicked: (String) -> Unit
) {
    companion object {
        val EDUCATIONS = arrayOf("小学", "初中", "高中", "中专", "大专", "本科", "硕士", "博士", "其他")
    }

    fun show() {
        // indexOf gives -1 for a current value not in EDUCATIONS, and the list then opens with
        // nothing checked.
        AlertDialog.Builder(activity)
            .setTitle("选择学历")
            .setSingleChoiceItems(EDUCATIONS, EDUCATIONS.indexOf(current)) { dialog, which ->
                onPicked(EDUCATIONS[which])
                // Single-choice items do not close the dialog by themselves, so it is dismissed
                // right after the callback.
                dialog.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
