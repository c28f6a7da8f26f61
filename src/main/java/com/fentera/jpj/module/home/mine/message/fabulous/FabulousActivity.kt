/*
 * Puts two MessageFragment pages, types 1 and 2, in a view pager that is linked to a tab strip.
 * The user can switch between likes and comments by tapping a tab or by swiping.
 */
package com.fentera.jpj.module.home.mine.message.fabulous

import com.fentera.jpj.adapter.FindPagerAdapter
import com.fentera.jpj.module.home.mine.message.MessageFragment
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import kotlinx.android.synthetic.main.activity_message_fabulous.*

/**
 * 【点赞、评论】
 */
@Page(layoutId = R.layout.activity_message_fabulous, title = "评论、赞", haveToolbarCloseBtn = true, statusTextLightModeNotFullScreen = true)
class FabulousActivity : BaseActivity() {
  override fun bindListeners() {
    super.bindListeners()
  }

  override fun initView() {
    super.initView()

    // The fragment list and title list pair up by index: type 1 is 点赞 and type 2 is 评论.
    val adapter = FindPagerAdapter(
            supportFragmentManager,
            arrayListOf(MessageFragment.newInstance(1), MessageFragment.newInstance(2)),
            arrayListOf("点赞", "评论"))
    fabulousViewPager.adapter = adapter
    // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
    // recreates either one.
    fabulousViewPager.offscreenPageLimit = 2
    // This is linked after the adapter is assigned, so the tabs attach to a pager that already
    // holds both pages.
    tabFabulous.setViewPager(fabulousViewPager)
  }
}
