/*
 * Shell screen with the @Page toolbar and 贡献值 title that places a PerformanceStatisticsFragment
 * into R.id.fragment, where the list and total live.
 */
package com.fentera.jpj.module.wallet

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity

@Page(
    title = "贡献值",
    layoutId = R.layout.activity_empty_have_back,
    haveToolbarCloseBtn = true,
    statusTextLightModeNotFullScreen = true
)
class PerformanceStatisticsActivity : BaseActivity() {
    override fun initView() {
        super.initView()
        supportFragmentManager.beginTransaction().replace(R.id.fragment, PerformanceStatisticsFragment()).commit()
    }
}
