package com.fentera.jpj.module.home.conversation

import android.content.Intent
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity

@Page(
        layoutId = R.layout.activity_conversation, //todo 沈浸式状态栏字体改成灰色
        statusTextLightMode = true
)
class ConversationActivity : BaseActivity() {
    override fun initView() {
        super.initView()
        val fragment = ConversationFragment()
        // replace rather than add, so a repeated initView leaves one conversation fragment in
        // rootLayout.
        supportFragmentManager.beginTransaction().replace(R.id.rootLayout,fragment,).commit()
    }

    // The "+" menu starts the contact picker from this activity; its result belongs to the fragment.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

}
