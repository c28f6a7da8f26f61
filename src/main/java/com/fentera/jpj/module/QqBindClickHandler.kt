/*
 * Handles the QQ row on the security screen. A null bean or an empty qq counts as unbound. A null
 * binding means neither path calls anything, though the unbind dialog still opens.
 */
package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import com.fentera.jpj.repository.entity.UserDaoBean

class QqBindClickHandler(
    private val bean: UserDaoBean?,
    private val binding: ((Int, Int, String?) -> Unit)?,
    private val activity: Activity
) : (View) -> Unit {
    override fun invoke(view: View) {
        val unbound = bean?.qq.isNullOrEmpty()

        // 平台 1 为 QQ；未绑定时传 0 直接绑定，已绑定时确认后传 1 解绑
        if (unbound) {
            binding?.invoke(1, 0, bean?.qq)
        } else {
            BtnItemHandle.showUnbindDialog(activity, "QQ") {
                binding?.invoke(1,1, bean?.qq)
            }
        }
    }
}
