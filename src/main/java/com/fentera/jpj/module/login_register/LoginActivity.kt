/*
 * Hosts the login screen: it loads an asset background, runs the update check only after privacy
 * consent, shows the privacy dialog, and pages between three LoginFragment variants under matching
 * tabs. An intent flag can open the email page first, and the same flag is passed on to
 * registration. Registration is started for a result, and this screen finishes when registration
 * returns code 1111.
 */
package com.fentera.jpj.module.login_register

import android.content.Intent
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.helper.PrivacyDialogHelper
import com.fentera.jpj.ui_handler.UIAppUpdateHandler

import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.adapter.FragmentPageAdapter

@Page(layoutId = R.layout.n_activity_login, statusTransparent = true)
class LoginActivity : BaseActivity() {//登录界面

    /**
     * Set from the intent in handleIntentArguments and read in initView and in the register click.
     * initView switches to the email page only if the flag was set before initView runs.
     */
    private var emailMode = false//是否为邮箱模式

    override fun initView() {
        super.initView()

        //从assets加载背景图
        val imgLoginBg = findViewById<ImageView>(R.id.imgLoginBg)
        AppImageLoader.load(imgLoginBg, "file:///android_asset/login_bg.jpg")

        //已同意隐私协议
        if (PrivacyDialogHelper.isAgreed()) {
            // The update check only runs once the privacy agreement has been accepted.
            // showPrivacyDialog below runs either way.
            UIAppUpdateHandler.checkUpdate(this)
        }

        //显示登录界面隐私协议弹窗
        PrivacyDialogHelper.showPrivacyDialog(this)

        //初始化View
        val vpRegister = findViewById<ViewPager2>(R.id.viewPager)

        //手机登录，验证码登录，邮箱登录
        val loginFragments = arrayOf<Fragment>(
            LoginFragment.newInstance(isLogin = true),
            LoginFragment.newInstance(isLogin = false),
            LoginFragment.newInstance(isLogin = false, isEmail = true),
        )

        vpRegister.adapter = FragmentPageAdapter(this, loginFragments)

        // The title array is indexed by page position, so it needs one entry per fragment; an
        // extra page would cause an index error when its tab is built.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayout),
            findViewById<ViewPager2>(R.id.viewPager)
        ) { tab, position ->
            tab.setText(arrayOf("手机登录", "验证码登录", "邮箱登录")[position])
        }.attach()

        if (emailMode){//切换到邮箱登录
            // Index 2 is the email fragment, and false skips the paging animation.
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, false)
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)

        emailMode = arguments.getBooleanExtra("is_email_mode", false)
    }

    override fun bindListeners() {

        //注册
        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            // Request code 1111 is matched in onActivityResult. The email flag travels under a
            // different extra name here, is_email_login.
            startActivityForResult(
                Intent(this, RegisterViewPagerActivity::class.java).apply {
                    putExtra("is_email_login", emailMode)
                },
                1111
            )
        }
    }

    //注册页面返回指定结果时关闭登录页
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The login screen closes only when registration sets result code 1111 for this request.
        // Any other result, including a cancel, keeps it open.
        if (resultCode == 1111 && requestCode == 1111) {
            finish()
        }
    }
}
