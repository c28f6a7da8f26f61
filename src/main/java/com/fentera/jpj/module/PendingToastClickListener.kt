/*
 * A tap handler that ignores its View and shows a fixed toast message.
 */
package com.fentera.jpj.module

import android.view.View
import com.hjq.toast.ToastUtils

val PendingToastClickListener = { it: View -> showPendingToast(it) }
private fun showPendingToast(it: View) {
    ToastUtils.show("敬请期待")
}
