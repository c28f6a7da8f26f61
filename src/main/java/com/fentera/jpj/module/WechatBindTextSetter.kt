/*
 * Sets a TextView to a bound or unbound label, using the same weixin test as
 * WechatBindClickListener, so the label and the tap branch agree for the same bean.
 */
package com.fentera.jpj.module

import android.widget.TextView
import com.fentera.jpj.repository.entity.UserDaoBean

class WechatBindTextSetter(private val bean: UserDaoBean?) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        setWechatBindStatus(it)
    }

    private fun setWechatBindStatus(tvRight: TextView) {
        // A null or empty weixin string counts as unbound.
        tvRight.text = if (bean?.weixin.isNullOrEmpty()) {
            "未绑定"
        } else {
            "已绑定"
        }
    }
}
