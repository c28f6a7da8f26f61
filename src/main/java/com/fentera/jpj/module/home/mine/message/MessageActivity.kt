/*
 * Shows the message category menu. The likes-and-comments row opens FabulousActivity. Each of the
 * other three rows opens OtherMessageActivity with an int "type" extra of 3, 4 or 5, which picks
 * the list and title shown there.
 */
package com.fentera.jpj.module.home.mine.message

import android.content.Intent
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.home.mine.message.fabulous.FabulousActivity
import com.fentera.jpj.module.home.mine.message.other_message.OtherMessageActivity
import kotlinx.android.synthetic.main.n_activity_message.*

/**
 * 【消息】
 */
@Page(layoutId = R.layout.n_activity_message, title = "我的消息", haveToolbarCloseBtn = true, statusTextLightModeNotFullScreen = true)
class MessageActivity : BaseActivity() {
  override fun bindListeners() {
    super.bindListeners()
    //点赞、评论
    rlZan.setOnClickListener { startActivity(Intent(this, FabulousActivity::class.java)) }
    //收到的关注
    rlFollow.setOnClickListener {
      // The "type" key must match the key that OtherMessageActivity.handleIntentArguments reads;
      // type 3 there gives the title 关注.
      val intent = Intent(this, OtherMessageActivity::class.java)
      intent.putExtra("type", 3)
      startActivity(intent)
    }
    //官方消息
    rlOfficial.setOnClickListener {
      val intent = Intent(this, OtherMessageActivity::class.java)
      intent.putExtra("type", 4)
      startActivity(intent)
    }
    //系统通知
    RlNotice.setOnClickListener {
      // Type 5 has no case of its own in OtherMessageActivity, so it falls to the else branch and
      // gets the title 官方消息.
      val intent = Intent(this, OtherMessageActivity::class.java)
      intent.putExtra("type", 5)
      startActivity(intent)
    }
  }
}
