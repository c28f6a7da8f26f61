/*
 * Extends AgentWeb's WebChromeClient, but its title callback only forwards to the superclass.
 */
package com.fentera.jpj.module.home.find

import android.webkit.WebView
import com.just.agentweb.WebChromeClient

class FindWebChromeClient : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {

        super.onReceivedTitle(view, title)
    }
}
