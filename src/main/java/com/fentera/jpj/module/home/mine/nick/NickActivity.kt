/*
 * Prefills an editable field with the current user's nickname and closes the screen when the
 * toolbar's right button is tapped.
 */
package com.fentera.jpj.module.home.mine.nick

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import kotlinx.android.synthetic.main.activity_nick.*
import kotlinx.android.synthetic.main.layout_toolbar.*

/**
 * 【修改昵称】
 */
@Page(layoutId = R.layout.activity_nick, statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true, haveToolbarRightBtn = true, toolbarRightBtnTitle = "保存")
class NickActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        // Both safe calls mean that with no current user, or no nickname, the field keeps its
        // layout content.
        if (App.instance.currentUser()?.nick != null)
            etNick.setText(App.instance.currentUser()?.nick)
        btnToolbarRight.setOnClickListener { finish() }
    }

}
