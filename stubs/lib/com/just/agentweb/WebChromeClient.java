/*
 * Stand-in for AgentWeb's WebChromeClient (com.just.agentweb, not served by any registry): the
 * platform client, which also moves AgentWeb's progress indicator as a page loads.
 */
package com.just.agentweb;

import android.view.View;
import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {
    /** Set by AgentWeb: the bar whose width follows the loading progress. */
    View indicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (indicator == null) return;
        int width = ((View) indicator.getParent()).getWidth();
        indicator.getLayoutParams().width = width * newProgress / 100;
        indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        indicator.requestLayout();
    }
}
