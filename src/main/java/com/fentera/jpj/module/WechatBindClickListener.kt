/*
 * Handles a tap on the WeChat binding row. When the bean has no weixin value, action is called at
 * once with type 0. Otherwise an unbind dialog is shown, and the block handed to it calls action
 * with type 1. In both cases the first argument is 0.
 */
package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import com.fentera.jpj.repository.entity.UserDaoBean

/**
 * bean is fixed when the listener is built, so which branch runs does not change until a new
 * listener is built.
 */
class WechatBindClickListener(
    private val bean: UserDaoBean?,
    private val action: ((s: Int, type: Int, weixin: String?) -> Unit)?,
    private val activity: Activity
) : (View) -> Unit {
    override fun invoke(it: View) {
        onWechatBindClick(it)
    }

    private fun onWechatBindClick(it: View) {
        if (bean?.weixin.isNullOrEmpty()) {
            action?.invoke(0, 0, bean?.weixin)
        } else {
            BtnItemHandle.showUnbindDialog(activity, "微信") {
                action?.invoke(0, 1, bean?.weixin)
            }
        }
    }
}
