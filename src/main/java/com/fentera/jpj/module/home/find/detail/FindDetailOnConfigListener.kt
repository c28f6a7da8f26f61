/*
 * Singleton click listener that ignores the clicked view and always shows the same toast.
 */
package com.fentera.jpj.module.home.find.detail

import android.view.View
import com.hjq.toast.ToastUtils

object FindDetailOnConfigListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ToastUtils.show("敬请期待")
    }
}
