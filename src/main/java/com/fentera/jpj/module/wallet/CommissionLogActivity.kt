/*
 * Shell screen with the @Page toolbar and title that places a CommissionLogFragment into its
 * R.id.fragment container, where the list work happens.
 */
package com.fentera.jpj.module.wallet

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity

@Page(
    title = "佣金明细",
    layoutId = R.layout.activity_empty_have_back,
    haveToolbarCloseBtn = true,
    statusTextLightModeNotFullScreen = true
)
class CommissionLogActivity : BaseActivity() {
    override fun initView() {
        super.initView()
        supportFragmentManager.beginTransaction().replace(R.id.fragment, CommissionLogFragment()).commit()
    }
}
