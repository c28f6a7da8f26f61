/*
 * Sets up the profile-completion screen as a full activity: it defaults the sex choice, lifts the
 * scroll root under the transparent status bar, and fills each reusable field block with its title
 * and hint. initView prepares the views once. bindListeners then scrolls to the bottom whenever
 * the keyboard opens and links the confirm button to the two name fields. Back presses do nothing,
 * so code elsewhere must close this screen.
 */
package com.fentera.jpj.module.login_register

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.tool.KeyboardTool
import com.fentera.jpj.ui_handler.UIRelationChangeHandler
import com.fentera.jpj.util.StatusBarUtil

/**
 * 修改基础信息页面
 */
@Page(layoutId = R.layout.n_activity_improve, statusTextLightMode = true, statusTransparent = true)
class ImproveActivity : BaseActivity() {

    override fun initView() {
        super.initView()

        //默认选中男
        findViewById<RadioButton>(R.id.rbSexMan).isChecked = true

        //根布局的topMargin设为负的状态栏高度
        findViewById<NestedScrollView>(R.id.layoutImproveRoot).post {
            // The cast requires the root's parent to be a FrameLayout. The margin is applied
            // inside post, so it runs from the view's message queue after the current setup
            // finishes.
            val params = findViewById<FrameLayout>(R.id.layoutImproveRoot).layoutParams as FrameLayout.LayoutParams
            params.topMargin = -StatusBarUtil.getStatusBarHeight(this@ImproveActivity)
            findViewById<FrameLayout>(R.id.layoutImproveRoot).layoutParams = params
        }

        // Only the two name blocks have tvMain made visible; the other four blocks keep whatever
        // visibility the layout gives them.
        arrayOf(
            findViewById<View>(R.id.includeSupName),
            findViewById(R.id.includeSubName)
        ).forEach {
            it.findViewById<TextView>(R.id.tvMain).setVisibility(View.VISIBLE)
        }

        // Each Triple holds a title, a hint and the included block. All six blocks share the ids
        // tvTitle and et, so one loop fills them.
        arrayOf(
            Triple("姓氏", "敢问贵姓", findViewById<View>(R.id.includeSupName)),
            Triple("名字", "久仰大名", findViewById<View>(R.id.includeSubName)),
            Triple("祖籍", "例：四川", findViewById<View>(R.id.includeSuperParentWhere)),
            Triple("现籍", "例：重庆", findViewById<View>(R.id.includeNowWhere)),
            Triple("字辈列表", "请输入字辈，若无请留空", findViewById<View>(R.id.includeFamilyLevel)),
            Triple("家谱简介", "家谱简介（0~150）", findViewById<View>(R.id.includeFamilyIntro))
        ).forEach {
            it.third.findViewById<TextView>(R.id.tvTitle).text = it.first
            it.third.findViewById<AppCompatEditText>(R.id.et).hint = it.second
        }

        findViewById<View>(R.id.includeFamilyIntro).run {
            findViewById<AppCompatEditText>(R.id.et).apply {
                isSingleLine = false
                maxLines = 300
            }
        }
    }

    override fun bindListeners() {
        super.bindListeners()

        KeyboardTool.addKeyboardListener(this, object : KeyboardTool.KeyboardStateListener {
            override fun onKeyboardStateChanged(isOpen: Boolean) {
                if (isOpen) {
                    // Posting lets the scroll run after the keyboard has resized the layout, so
                    // FOCUS_DOWN reaches the new bottom. A closing keyboard triggers nothing.
                    findViewById<NestedScrollView>(R.id.layoutImproveRoot).post {
                        findViewById<NestedScrollView>(R.id.layoutImproveRoot).fullScroll(View.FOCUS_DOWN)
                    }
                }
            }
        })

        UIRelationChangeHandler.bindTextWatchers(
            findViewById<Button>(R.id.btnConfirm),
            arrayOf(
                findViewById<View>(R.id.includeSupName).findViewById<AppCompatEditText>(R.id.et),
                findViewById<View>(R.id.includeSubName).findViewById<AppCompatEditText>(R.id.et)
            ),
            true
        )
    }

    //屏蔽返回键
    override fun onBackPressed() {}
}
