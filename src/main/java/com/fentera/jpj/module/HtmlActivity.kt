/*
 * Shows a web page in a WebView. launch() passes the URL as the "url" extra, and onCreate
 * configures the settings, installs both clients and loads the page. The WebViewClient keeps
 * navigation inside this WebView and treats any URL containing the fentera callback address as a
 * successful claim: it refreshes the genealogy list and closes the page. The WebChromeClient folds
 * new windows back into the same view, copies page titles into the toolbar and asks the user
 * before sharing location. Back presses walk the WebView history first, and the lifecycle
 * overrides pause, resume and destroy the view.
 */
package com.fentera.jpj.module

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.home.genealogy.GenealogyHandler

@Page(
    haveToolbarCloseBtn = true,
    layoutId = R.layout.activity_html,
    statusTextLightModeNotFullScreen = true,
    title = "..."
)
class HtmlActivity : BaseActivity() {

    /**
     * Read from the intent in onCreate, and loadUrl dereferences it with !!.
     */
    private var url: String? = null
    /**
     * Assigned in onCreate and set back to null in onDestroy, so the null checks elsewhere skip a
     * destroyed view.
     */
    private var webView: WebView? = null
    /**
     * Goes back one page when the WebView has history. Otherwise it falls through to the
     * activity's normal back handling.
     */
    fun onClickHtmlBack(view: View) {
        if (null != webView && webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            this.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = intent.getStringExtra("url")

        //获取WebView
        webView = findViewById(R.id.webHtmlView)
        //获取WebView设置
        val webSettings = webView?.settings
        if (null != webSettings) {
            //是否支持缩放
            webSettings.setSupportZoom(true)
            //是否缩小到屏幕尺寸大小显示
            webSettings.loadWithOverviewMode = true
            //是否使用宽视口
            webSettings.useWideViewPort = true
            //设置编码方式
            webSettings.defaultTextEncodingName = "utf-8"
            //是否自动加载图片
            webSettings.loadsImagesAutomatically = true
            //是否支持JS
            webSettings.javaScriptEnabled = true
            //开启缓存
            enableWebCaching(webSettings)
            /****************************多页面在同一个WebView中打开，防止多次创建WebView */
            configureWindowSettings(
                webSettings
            )
        }
        // Both clients are property initializers, so they already exist when onCreate runs.
        webView?.webChromeClient = webChromeClient
        webView?.webViewClient = webViewClient

        // 加载URL
        webView?.loadUrl(url!!)
    }

    /**
     * 设置多页面在同一个WebView中打开，防止多次创建WebView
     */
    private fun configureWindowSettings(webSettings: WebSettings) {
        webSettings.setSupportMultipleWindows(false)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
    }

    /**
     * 开启缓存
     */
    private fun enableWebCaching(webSettings: WebSettings) {
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears history, blanks the page, stops loading and detaches the chrome client before
        // destroy(), then nulls the activity field.
        webView?.apply {
            clearHistory()
            loadUrl("about:blank")
            stopLoading()
            webChromeClient = null
            destroy()
            webView = null
        }

    }

    public override fun onPause() {
        super.onPause()
        webView?.onPause()
        // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
        // restarts them.
        webView?.pauseTimers()
    }

    public override fun onResume() {
        super.onResume()
        webView?.onResume()
        webView?.resumeTimers()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only while the WebView can go back. After that it falls
            // through to the default handling.
            if (null != webView && webView!!.canGoBack()) {
                webView!!.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        private fun handleUrl(view: WebView?, path: String): Boolean {
            // This is a substring match, so the marker anywhere in the URL counts.
            if (path.contains("fentera://fentera.com")) {
                GenealogyHandler.refreshGenealogyListInBackground()
                ToastUtils.show("认领成功")
                this@HtmlActivity.finish()
                return true
            }
            if (view != null) {
                view.loadUrl(path)
                return true
            }
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(view,url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
               return handleUrl(view,request?.url.toString())
            }
            return false
        }
    }
    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        // 拦截并取消弹窗，将内容加载到当前WebView窗口中
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // The message's transport is pointed at the current WebView, so content meant for a
            // new window loads here.
            val newWebView = resultMsg.obj as WebView.WebViewTransport
            newWebView.webView = view
            resultMsg.sendToTarget()
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Each reported page title replaces the static title from @Page.
            findViewById<TextView>(R.id.tvToolbarTitle).text = title
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)
        }

        override fun onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt()
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Every outcome, cancelling included, answers the callback once with retain false, so
            // the choice is not remembered for later requests.
            AlertDialog.Builder(this@HtmlActivity)
                .setMessage("$origin 请求获取您的位置信息")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    callback.invoke(origin, true, false)
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    callback.invoke(origin, false, false)
                }
                .setOnCancelListener {
                    callback.invoke(origin, false, false)
                }
                .show()
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    companion object {
        /**
         * Puts the URL in the "url" extra that onCreate loads.
         */
        fun launch(context: Context, url: String) {
            val intent = Intent(context, HtmlActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
