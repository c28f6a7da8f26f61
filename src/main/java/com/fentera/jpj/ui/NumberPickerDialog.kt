/*
 * Shows a 1 to 200 wheel that starts at the given value and passes the wheel's value to onPicked
 * only when the positive button is pressed; cancelling calls nothing.
 */
package com.fentera.jpj.ui

import android.app.Activity
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog

/**
 * 选择成员在家族中的排行（1-200）。
 */
class NumberPickerDialog(
    private val activity: Activity,
    private val value: Int,
    private val onPicked: (Int) -> Unit
) {
    fun show() {
        val picker = NumberPicker(activity).apply {
            minValue = 1
            maxValue = 200
            // A start value out of range is clamped, so 0 opens at 1 and 250 opens at 200.
            this.value = this@NumberPickerDialog.value.coerceIn(minValue, maxValue)
            // Without wrapping, scrolling stops at 1 and 200 instead of jumping to the other end.
            wrapSelectorWheel = false
        }
        AlertDialog.Builder(activity)
            .setTitle("选择排行")
            .setView(picker)
            .setPositiveButton("确定") { _, _ -> onPicked(picker.value) }
            .setNegativeButton("取消", null)
            .show()
    }
}
