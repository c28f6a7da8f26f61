/*
 * Hosts two registration forms in a ViewPager2, with phone at index 0 and email at index 1, and
 * labels the tabs by position through TabLayoutMediator. The is_email_login intent extra, read in
 * handleIntentArguments, decides whether initView opens on the email page, so that method must run
 * first. bindListeners closes the screen from the back button and lifts the content panel while
 * the soft keyboard is open.
 */
package com.fentera.jpj.module.login_register

import android.content.Intent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.tool.KeyboardTool
import com.fentera.jpj.tool.UISizeTool

import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.adapter.FragmentPageAdapter

/**
 * 描    述：登录注册页面 的 ViewPager 容器
 */
@Page(layoutId = R.layout.activity_register_viewpager, statusTransparent = true)
class RegisterViewPagerActivity : BaseActivity() {
    //需要默认显示邮箱登录
    private var emailLogin: Boolean = false

    override fun initView() {
        super.initView()
        // The background image is loaded from the app's bundled assets.
        AppImageLoader.load(findViewById<ImageView>(R.id.imgLoginBg), "file:///android_asset/login_bg.jpg")
        // The order of fragments in this array defines the page indexes that the tab titles and
        // the setCurrentItem call below rely on.
        findViewById<ViewPager2>(R.id.viewPager).adapter = FragmentPageAdapter(
            this, arrayOf(
                RegisterFragment.newInstance(false),
                RegisterFragment.newInstance(true)
            )
        )

        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayout), findViewById<ViewPager2>(R.id.viewPager),
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    // Titles are picked by position from a two-element array, so a third page
                    // without a third title would throw ArrayIndexOutOfBoundsException.
                    tab.setText(arrayOf("手机号注册", "邮箱注册")[position])
                }
            }).attach()

        if (emailLogin) {
            // Passing false jumps straight to the email page without a scroll animation.
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        findViewById<FrameLayout>(R.id.btnRegisterBack).setOnClickListener {
            finish()
        }


        // When the keyboard opens, the panel slides up by 128 dp converted to pixels; for example,
        // if dpToPx returns 256, translationY becomes -256. It slides back to 0 when the keyboard
        // closes, each time over 500 ms with an ease-in-out curve.
        KeyboardTool.addKeyboardListener(this, object : KeyboardTool.KeyboardStateListener {
            override fun onKeyboardStateChanged(isOpen: Boolean) {
                findViewById<ConstraintLayout>(R.id.contentShowView)
                    .animate()
                    .translationY(if (isOpen) -UISizeTool.dpToPx(this@RegisterViewPagerActivity, 128f).toFloat() else 0f)
                    .setDuration(500L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }
        })
    }

    override fun handleIntentArguments(intent: Intent) {
        super.handleIntentArguments(intent)
        // A missing extra defaults to false, which keeps the phone page first.
        emailLogin = intent.getBooleanExtra("is_email_login", false)
    }
}
