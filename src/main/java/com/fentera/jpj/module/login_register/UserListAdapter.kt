package com.fentera.jpj.module.login_register

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.UserDaoBean

import f.e.a.a.a.e_2

internal class UserListAdapter(layoutResId: Int) : BaseQuickAdapter<UserDaoBean, e_2>(layoutResId) {
    /**
     * helper may be null, and then each call is skipped.
     */
    override fun v(helper: e_2?, item: UserDaoBean?) {
        helper?.I(com.netease.nim.uikit.R.id.tvTitle, item?.mobile)
        helper?.c(R.id.btnClear)
        // The last-row check uses data.size at bind time, which is why DeleteClickListener rebinds
        // the new last row.
        if (helper?.adapterPosition == data.size - 1) {
            helper?.M(R.id.lineView, false)
            helper?.M(R.id.lineViewTheme, true)
        } else {
            helper?.M(R.id.lineView, true)
            helper?.M(R.id.lineViewTheme, false)
        }
    }
}
