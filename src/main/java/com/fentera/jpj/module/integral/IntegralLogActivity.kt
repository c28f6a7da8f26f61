/*
 * Hosts IntegralLogFragment in the R.id.fragment container, and @Page supplies the title, layout,
 * close button and status bar mode.
 */
package com.fentera.jpj.module.integral

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity

@Page(title = "孝心值明细", layoutId = R.layout.activity_empty_have_back, haveToolbarCloseBtn = true, statusTextLightModeNotFullScreen = true)
class IntegralLogActivity : BaseActivity() {

    override fun initView() {
        super.initView()

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment, IntegralLogFragment())
            .commit()
    }
}
