package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R

class ClearCacheClickListener(
    private val activity: Activity,
    private val clearCache: (Activity) -> Unit
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The label is set to 0KB directly instead of being measured again after clearing.
        view.findViewById<TextView>(R.id.tvRight).text = "0KB"
        clearCache(activity)
        ToastUtils.show("清除成功")
    }
}
