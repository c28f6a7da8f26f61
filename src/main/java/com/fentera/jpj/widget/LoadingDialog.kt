/*
 * A dialog whose only content is a ProgressBar, with a transparent window background so only the
 * spinner shows.
 */
package com.fentera.jpj.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * 请求进行中显示的转圈对话框。
 */
class LoadingDialog(context: Activity) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
