/*
 * Opens BrowserActivity on a fixed help page when a view is tapped.
 */
package com.fentera.jpj.module

import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.module.browser.BrowserActivity

class HelpClickListener(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        openHelp(it)
    }

    private fun openHelp(it: View) {
        // The fragment must be attached, because the !! throws when activity is null.
        BrowserActivity.start(fragment.activity!!, "https://help.example/app/")
    }
}
