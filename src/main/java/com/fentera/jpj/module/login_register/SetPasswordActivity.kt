/*
 * Password-setting screen built from the n_activity_set_password layout. initView loads the login
 * background image from assets and hides the input title inside layoutPwd. bindListeners hands the
 * eye button and the etPwd field to UIRelationChangeHandler, and hands btnConfirm and etPwd to
 * UIRelationChangeHandler and UIImproveUserHandler. Both ways out, the back key and
 * btnSetPasswordBack, start MainActivity.
 */
package com.fentera.jpj.module.login_register

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.ui_handler.UIImproveUserHandler
import com.fentera.jpj.ui_handler.UIRelationChangeHandler

import com.fentera.jpj.helper.AppImageLoader

import kotlinx.android.synthetic.main.n_activity_set_password.*

@Page(layoutId = R.layout.n_activity_set_password, statusTransparent = true)
class SetPasswordActivity: BaseActivity() {
    override fun initView() {
        AppImageLoader.load(imgLoginBg, "file:///android_asset/login_bg.jpg")

        // 只有密码
        layoutPwd.findViewById<TextView>(R.id.tvCurrentInputTitle).visibility = View.GONE
    }

    // The default back handling runs first, then MainActivity is started, so the back key also
    // leads to the main screen.
    override fun onBackPressed() {
        super.onBackPressed()

        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun bindListeners() {
        btnSetPasswordBack.setOnClickListener {
            // The back button starts MainActivity before finishing, which matches the path taken
            // by onBackPressed.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        // 密码-小眼睛转换事件
        UIRelationChangeHandler.bindEyeToggle(layoutPwd.findViewById<ImageButton>(R.id.imgEyeSwitch), layoutPwd.findViewById<AppCompatEditText>(R.id.etPwd))

        // 密码-输入事件
        UIRelationChangeHandler.bindTextWatchers(btnConfirm, arrayOf<EditText>(layoutPwd.findViewById<AppCompatEditText>(R.id.etPwd)))

        // 密码-监听输入完成
        UIImproveUserHandler.bindPasswordConfirm(btnConfirm, layoutPwd.findViewById<AppCompatEditText>(R.id.etPwd))
    }
}
