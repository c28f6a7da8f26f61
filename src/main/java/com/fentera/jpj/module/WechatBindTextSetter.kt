package com.fentera.jpj.module

import android.widget.TextView
import com.fentera.jpj.repository.entity.UserDaoBean

class WechatBindTextSetter(private val bean: UserDaoBean?) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        setWechatBindStatus(it)
    }

    private fun setWechatBindStatus(tvRight: TextView) {
        // Only null counts as unbound; an empty weixin string shows as bound.
        tvRight.text = if (bean?.weixin == null) {
            "未绑定"
        } else {
            "已绑定"
        }
    }
}
