/*
 * Shows the account bound to the signed-in user. By default this is the mobile number; when the
 * intent flag is_email_login is true it is the email, with the email icon and email texts instead.
 * The change button opens SettingActivity on the phone page or the email page to match. initView
 * reads emailLogin, so handleIntentArguments has to run before it.
 */
package com.fentera.jpj.module.setting

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity

@Page(
        layoutId = R.layout.activity_change_bind_phone,
        statusTextLightModeNotFullScreen = true,
        haveToolbarCloseBtn = true
)
class ChangePhonePreviewActivity : BaseActivity() {

    /**
     * Stays false, which means the phone view, when the is_email_login extra is missing.
     */
    var emailLogin = false

    override fun initView() {
        super.initView()
        var user = App.instance.currentUser()
        // With no current user the label keeps the text from its layout.
        if (user != null) {
            if (emailLogin) {
                findViewById<TextView>(R.id.tvTel).text = user.email
            } else {
                findViewById<TextView>(R.id.tvTel).text = user.mobile
            }
        }

        if (emailLogin) {
            findViewById<ImageView>(R.id.imgTop).setImageResource(R.mipmap.ic_email)
            findViewById<TextView>(R.id.tvTip).text = "已绑定的邮箱"
            findViewById<Button>(R.id.btnChangePhoneTel).text = "更换邮箱账号"
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        findViewById<Button>(R.id.btnChangePhoneTel).setOnClickListener {
            SettingActivity.startFromActivity(this, if (emailLogin) SettingActivity.Type.TYPE_SETTING_EMAIL else SettingActivity.Type.TYPE_SETTING_PHONE)
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        emailLogin = arguments.getBooleanExtra("is_email_login", false)
    }
}
