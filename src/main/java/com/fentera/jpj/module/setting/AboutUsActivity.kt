/*
 * Shows the about page under a transparent, full-height status bar, with a version label fixed in
 * code and a close button that finishes the activity.
 */
package com.fentera.jpj.module.setting

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity

@Page(
        layoutId = R.layout.n_activity_about_us,
        topStatusBarFull = true,
        statusTransparent = true
)
class AboutUsActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        // Clears the top bar spacer's background so that the transparent status bar area shows the
        // page beneath it.
        findViewById<View>(R.id.topBarHeightView).background = null
        findViewById<TextView>(R.id.tvAboutVersion).text = "v1.3.8"
    }

    override fun bindListeners() {
        super.bindListeners()
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            finish()
        }
    }

}
