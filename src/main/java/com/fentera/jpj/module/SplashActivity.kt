/*
 * Shows the launch screen for half a second, then opens the guide or the main screen based on a
 * stored version number, and finishes itself.
 */
package com.fentera.jpj.module

import android.content.Intent
import android.os.Bundle
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.guide.GuideActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.tool.PrefHelper

/**
 * 启动视屏，控制下一行为
 */
@Page(statusTransparent = true)
class SplashActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posting on the decor view runs navigateNext 500 ms after creation, so the launch screen
        // stays visible that long.
        window.decorView.postDelayed(
            { navigateNext() }, 500
        )
    }

    private fun navigateNext(){
        // 已保存的版本低于38时先显示引导页，并记录版本
        if(38>PrefHelper.getInt("version")){
            val intent= Intent(this,GuideActivity::class.java)
            startActivity(intent)
            PrefHelper.putInt("version",38)
        } else {
            val intent= Intent(this,MainActivity::class.java)
            startActivity(intent)
        }
        // Finishing removes the launch screen from the back stack whichever screen was opened.
        finish()
    }

    override fun onBackPressed() {
        // 屏蔽返回
    }
}
