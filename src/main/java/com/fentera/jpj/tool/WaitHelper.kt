/*
 * Shows one shared loading dialog and hides it once a pending-task counter falls below one, so
 * several tasks can share one spinner. showDialog sets the counter and each dismiss lowers it by
 * one. The dialog and its activity are held weakly, and the dialog is rebuilt when the activity
 * changes or is finishing.
 */
package com.fentera.jpj.tool

import android.app.Activity
import com.fentera.jpj.widget.LoadingDialog
import java.lang.ref.WeakReference

/**
 * LoadingDialog工具类
 */
object WaitHelper {
    private var count = 0
    private var dialogRef: WeakReference<LoadingDialog>? = null
    private var activityRef: WeakReference<Activity>? = null

    fun dismiss() {
        // After showDialog(a, 2), one dismiss leaves 1 and the dialog stays; a second dismiss
        // drops it to 0 and closes the dialog.
        count--
        if(count<1) {
            if (dialogRef?.get() != null) {
                if (dialogRef?.get()?.isShowing == true) {
                    dialogRef?.get()?.dismiss()
                }
            }
        }
    }

    @JvmOverloads
    fun showDialog(context: Activity, count: Int = 1, canCancel: Boolean = true) {
        // Winds down the previous counter first, then the new count overwrites it.
        dismiss()
        WaitHelper.count = count
        // The existing dialog is reused only if it is still alive and belongs to this same
        // activity, and that activity is not finishing or destroyed.
        if (dialogRef == null ||
            dialogRef?.get() == null ||
            activityRef?.get() != context ||
            (activityRef?.get()?.isFinishing == true || activityRef?.get()?.isDestroyed == true)
        ) {
            val loadingDialog = LoadingDialog(context)
            loadingDialog.apply {
                setCancelable(canCancel)
                setCanceledOnTouchOutside(canCancel)
            }

            dialogRef = WeakReference(loadingDialog)
            activityRef = WeakReference(context)
        }
        dialogRef?.get()?.show()
    }

}
