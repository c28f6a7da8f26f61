package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import com.fentera.jpj.module.browser.BrowserActivity

class PrivacyPolicyClickListener(
    private val activity: Activity
) : (View) -> Unit {

    /**
     * Opens even while App.shouldBlockAction() is true; this listener has no such check.
     */
    override fun invoke(it: View) {
        BrowserActivity.start(activity, "file:///android_asset/page/privacy.html")
    }
}
