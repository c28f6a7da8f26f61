/*
 * Shows a detail page in an AgentWeb view. handleIntentArguments stores the guid, and initView
 * builds the web view in fragContainer and asks FindDataHandler for the page, whose callback sets
 * the toolbar title and the HTML. Pause, resume and destroy go to AgentWeb's web lifecycle before
 * super, and key presses reach AgentWeb first.
 */
package com.fentera.jpj.module.home.find

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.tool.ContextTool
import com.fentera.jpj.tool.UISizeTool
import com.just.agentweb.AgentWeb
import kotlinx.android.synthetic.main.activity_empty_have_back.*
import kotlinx.android.synthetic.main.layout_toolbar.*

@Page(
    title = "网页",
    haveToolbarCloseBtn = true,
    statusTextLightModeNotFullScreen = true,
    layoutId = R.layout.activity_empty_have_back
)
/**
 * Shows a fetched HTML string in an AgentWeb view. The guid must arrive in the intent, because
 * initView reads mBaseGuid.
 */
class FindWebActivity : BaseActivity() {
    private lateinit var mAgentWeb: AgentWeb
    private lateinit var mBaseGuid: String
    private val mWebChromeClient =
        FindWebChromeClient()

    override fun initView() {
        super.initView()

        // 8 dp converted to pixels, applied to the left, top and right, with no bottom padding.
        val padding = UISizeTool.dpToPx(this, 8f)
        fragContainer.setPadding(padding, padding, padding, 0)

        // Builds the web view as a full-size child of fragContainer, with an accent-coloured
        // indicator and the custom chrome client; ready().get() returns the instance every
        // override below uses.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                fragContainer,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator(ContextCompat.getColor(this, R.color.colorAccent), 1)
            .setWebChromeClient(mWebChromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .createAgentWeb()
            .ready()
            .get()

        // The callback gets a pair: first becomes the toolbar title and second is the HTML to
        // show.
        FindDataHandler.fetchFindDetail(
            guid = mBaseGuid
        ) {
            tvToolbarTitle.text = it.first
            // Loads the markup as UTF-8 text/html with a null base URL and a null history URL.
            mAgentWeb.getWebCreator().getWebView().loadDataWithBaseURL(null, it.second, "text/html", "utf-8", null)
        }
    }

    override fun onDestroy() {
        mAgentWeb.getWebLifeCycle()?.onDestroy()

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // If AgentWeb reports the key handled, true is returned and the default handling is
        // skipped.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        mAgentWeb.getWebLifeCycle()?.onPause()

        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.getWebLifeCycle()?.onResume()

        super.onResume()
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)

        // The `!!` throws NullPointerException when the extra is absent or null.
        mBaseGuid = arguments.getStringExtra(EXTRA_BROWSER_GUID)!!
    }

    companion object {
        const val EXTRA_BROWSER_GUID = "browser_guid"

        /**
         * Callers must pass a non-null guid, because handleIntentArguments asserts it.
         */
        fun start(
            activity: Activity,
            guid: String?
        ) {
            ContextTool.apply {
                activity.startActivity(
                    Intent(activity, FindWebActivity::class.java).putExtra(
                        EXTRA_BROWSER_GUID,
                        guid
                    )
                )
            }
        }
    }
}
