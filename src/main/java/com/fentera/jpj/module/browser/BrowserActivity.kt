/*
 * Hosts an AgentWeb page inside the layout's fragContainer, loads a URL passed in the intent, and
 * shows each page's title in the toolbar. handleIntentArguments must fill mBaseUrl and directBack
 * before initView builds the web view. The lifecycle callbacks pass pause, resume and destroy to
 * the web view first. The directBack flag decides whether the back key walks the web history or
 * closes the screen.
 */
package com.fentera.jpj.module.browser

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient

/**
 * Desc 带进度显示和TitleBar，方便显示内容
 */
@Page(
    layoutId = R.layout.activity_empty_have_back, statusTextLightModeNotFullScreen = true,
    haveToolbarCloseBtn = true, title = "..."
)
class BrowserActivity : BaseActivity() {

    private lateinit var mAgentWeb: AgentWeb
    private lateinit var mBaseUrl: String
    private var directBack = false
    /**
     * Created together with the activity so it can be handed to the AgentWeb builder in initView.
     */
    private val chromeClient = TitleChromeClient()

    override fun initView() {
        super.initView()

        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById(R.id.fragContainer), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(ContextCompat.getColor(this,R.color.colorAccent), 1)
            .setWebChromeClient(chromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .createAgentWeb()
            .ready()
            .go(mBaseUrl)
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With directBack false, AgentWeb gets the key first; if it consumes it, for example by
        // going back a page, the activity stays open.
        if (!directBack) {
            if (mAgentWeb.handleKeyEvent(keyCode, event))
                return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // The URL extra is asserted non-null, so start must be given a non-null url or this line
        // throws.
        mBaseUrl = arguments.getStringExtra(URL_KEY)!!
        directBack = arguments.getBooleanExtra(DIRECT_BACK_KEY, false)
    }

    companion object {
        const val URL_KEY = "browser_url"
        const val DIRECT_BACK_KEY = "direct_back"

        fun start(activity: Activity, url: String?, isDirectBack: Boolean = false) {
            val intent = Intent(activity, BrowserActivity::class.java)
            intent.putExtra(URL_KEY, url)
            intent.putExtra(DIRECT_BACK_KEY, isDirectBack)
            activity.startActivity(intent)
        }
    }

    private inner class TitleChromeClient : WebChromeClient() {
        /**
         * Each title the page reports replaces the toolbar title set by the Page annotation.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            (this@BrowserActivity.findViewById<TextView>(R.id.tvToolbarTitle)).text = title
        }
    }
}
