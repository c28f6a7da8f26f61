/*
 * Shows one MessageFragment for the type passed in the intent, with a toolbar title that depends
 * on that type. handleIntentArguments stores the "type" extra in messageType and initView reads
 * it, so the extra takes effect only if that call comes first.
 */
package com.fentera.jpj.module.home.mine.message.other_message

import android.content.Intent
import com.fentera.jpj.module.home.mine.message.MessageFragment
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import kotlinx.android.synthetic.main.activity_other_message.*
import kotlinx.android.synthetic.main.layout_toolbar.*

/**
 * 【官方消息、人工审核消息】
 */
@Page(layoutId = R.layout.activity_other_message, title = "关注", haveToolbarCloseBtn = true, statusTextLightModeNotFullScreen = true)
class OtherMessageActivity : BaseActivity() {
  // Stays 1 if handleIntentArguments has not run or the intent has no "type" extra.
  var messageType: Int = 1

  override fun initView() {
    super.initView()
    // Example: type 4 gives 审核消息, while 5, 1 or any other value falls to else and gives 官方消息.
    when (messageType) {
      3 -> {
        tvToolbarTitle.text = "关注"
      }
      4 -> {
        tvToolbarTitle.text = "审核消息"
      }
      else -> {
        tvToolbarTitle.text = "官方消息"
      }
    }

    val fragment = MessageFragment.newInstance(messageType)
    // replace, not add, leaves just this one fragment in flOtherMessage.
    supportFragmentManager
            .beginTransaction()
            .replace(R.id.flOtherMessage, fragment)
            .commit()
  }

  override fun bindListeners() {
    super.bindListeners()
  }

  override fun handleIntentArguments(arguments: Intent) {
    super.handleIntentArguments(arguments)
    messageType = arguments.getIntExtra("type", 1)
  }
}
