package com.fentera.jpj.module

import android.widget.TextView
import com.fentera.jpj.repository.entity.UserDaoBean

class BindStatusSetter(private val bean: UserDaoBean?) : (TextView) -> Unit {
    override fun invoke(tvRight: TextView) {
        // A null bean counts as unbound, the same as a null or empty qq.
        tvRight.text = if (bean?.qq.isNullOrEmpty()) "未绑定" else "已绑定"
    }
}
