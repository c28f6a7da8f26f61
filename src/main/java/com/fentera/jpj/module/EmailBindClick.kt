package com.fentera.jpj.module

import android.app.Activity
import android.content.Intent
import android.view.View
import com.fentera.jpj.module.setting.ChangePhonePreviewActivity

/**
 * Shows the bound e-mail address (the phone preview page in e-mail mode), from where it can be
 * changed.
 */
class EmailBindClick(private val activity: Activity) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.startActivity(Intent(activity, ChangePhonePreviewActivity::class.java).apply {
            putExtra("is_email_login", true)
        })
    }
}
