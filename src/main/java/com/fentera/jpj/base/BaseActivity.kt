/*
 * A base activity that runs a fixed setup sequence in onCreate: onPreCreate, an optional
 * programmatic content view, intent arguments, then the Page annotation settings (layout, toolbar
 * title and navigation, status bar, close and right buttons), and finally the initView,
 * bindListeners and initData hooks. It also pins the font scale to the default through
 * getResources and forwards only RESULT_OK activity results to handleActivityResult.
 */
package com.fentera.jpj.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.tool.UITool
import com.fentera.jpj.util.StatusBarUtil

abstract class BaseActivity : AppCompatActivity(), PageHost {

    open fun onPreCreate() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so no view or restored state exists yet.
        onPreCreate()

        super.onCreate(savedInstanceState)
        // createContentView is evaluated once for the check and again for setContentView; a
        // nonzero Page layoutId below replaces this view.
        if (createContentView() != null) {
            setContentView(createContentView())
        }
        // Arguments are handled before initView and initData, so subclasses can store them and
        // read them in those hooks.
        intent?.let {
            handleIntentArguments(it)
        }

        val ann = this::class.java.getAnnotation(Page::class.java)
        if (ann != null) {
            // layoutId 0 means unset and keeps any view set above.
            if (ann.layoutId != 0) {
                setContentView(ann.layoutId)
            }

            if (ann.title.isNotEmpty()) {
                // With a close button the title goes into tvToolbarTitle instead of the Toolbar's
                // own title, so the layout must contain that id.
                if (ann.haveToolbarCloseBtn) {
                    val tvToolbarTitle = findViewById<TextView>(R.id.tvToolbarTitle)
                    tvToolbarTitle.visibility = View.VISIBLE
                    tvToolbarTitle.text = ann.title
                } else {
                    val toolbar = findViewById<Toolbar>(R.id.toolbar)
                    toolbar.setTitleTextAppearance(this, R.style.AppTheme_Toolbar_Title_Left)
                    toolbar.title = ann.title
                    // Removes the gap between the navigation icon and the title.
                    toolbar.setContentInsetStartWithNavigation(0)
                }
            }

            if (ann.topStatusBarFull) {
                UITool.adjustHeightForStatusBar(this, findViewById<View>(R.id.topBarHeightView))
            }

            // The layout must provide btnCloseIv; the click simply finishes the activity.
            if (ann.haveCloseBtn) {
                findViewById<View>(R.id.btnCloseIv).setOnClickListener { finish() }
            }

            if (ann.haveToolbarCloseBtn) {
                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                toolbar.setNavigationIcon(R.mipmap.ic_default_back)
                toolbar.setNavigationOnClickListener{ finish() }
            }

            if (ann.statusTransparent) {
                StatusBarUtil.setTransparent(this)
            }

            if (ann.statusTextLightMode) {
                StatusBarUtil.setStatusTextLightMode(this)
            }

            if (ann.statusTextLightModeNotFullScreen) {
                StatusBarUtil.setStatusTextLightModeNotFullScreen(this)
            }

            // Visibility and text are independent: a title alone does not make the button visible.
            if (ann.haveToolbarRightBtn) {
                val btnToolbarRight = findViewById<Button>(R.id.btnToolbarRight)
                btnToolbarRight.visibility = View.VISIBLE
                btnToolbarRight.setOnClickListener { onToolbarRightClick() }
            }

            if (ann.toolbarRightBtnTitle.isNotEmpty()) {
                val btnToolbarRight = findViewById<Button>(R.id.btnToolbarRight)
                btnToolbarRight.text = ann.toolbarRightBtnTitle
            }
        }

        // Called after the annotation setup, so subclasses see the toolbar and status bar already
        // configured: views first, then their listeners, then the data.
        initView()
        bindListeners()
        initData()
    }

    override fun createContentView(): View? {
        return null
    }

    override fun initView() {

    }

    open fun bindListeners() {

    }

    override fun initData() {

    }

    open fun handleIntentArguments(arguments: Intent) {

    }

    open fun onToolbarRightClick() {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources calls the getResources override below, which resets the font scale
        // before the new configuration is applied.
        if (newConfig.fontScale != 1.toFloat()) {
            // 非默认值
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // For example, a system font scale of 1.3 is replaced by a default Configuration with
        // fontScale 1.0, so text ignores the user's size setting.
        if (resources.configuration.fontScale != 1.toFloat()) {
            // 非默认值
            val configuration = Configuration()
            configuration.setToDefaults() // 设置默认
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other result codes are dropped, and data may still be null on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            handleActivityResult(requestCode, data)
        }
    }

    override fun handleActivityResult(requestCode:Int, data: Intent?) {

    }
}
