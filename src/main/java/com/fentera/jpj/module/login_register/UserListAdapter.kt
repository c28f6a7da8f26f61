/*
 * Binds each saved account row to its mobile number, registers the clear button for child clicks
 * handled by DeleteClickListener, and shows the themed divider only on the last row and the plain
 * divider on every other row.
 */
package com.fentera.jpj.module.login_register

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.UserDaoBean

internal class UserListAdapter(layoutResId: Int) : BaseQuickAdapter<UserDaoBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: UserDaoBean?) {
        helper?.setText(R.id.tvTitle, item?.mobile)
        helper?.addOnClickListener(R.id.btnClear)
        if (helper?.adapterPosition == data.size - 1) {
            helper?.setVisible(R.id.lineView, false)
            helper?.setVisible(R.id.lineViewTheme, true)
        } else {
            helper?.setVisible(R.id.lineView, true)
            helper?.setVisible(R.id.lineViewTheme, false)
        }
    }
}
