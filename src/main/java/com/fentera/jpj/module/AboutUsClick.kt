/*
 * A click action that fits any (View) -> Unit slot; it ignores the clicked view and launches the
 * page from the held activity.
 */
package com.fentera.jpj.module

import android.app.Activity
import android.content.Intent
import android.view.View
import com.fentera.jpj.module.setting.AboutUsActivity

/**
 * Opens the about page.
 */
class AboutUsClick(private val activity: Activity) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.startActivity(Intent(activity, AboutUsActivity::class.java))
    }
}
