package com.fentera.jpj.module

import android.app.Activity
import android.content.Intent
import android.view.View
import com.fentera.jpj.module.setting.ChangePhonePreviewActivity

/**
 * Shows the bound mobile number, from where it can be changed.
 */
class PhoneBindClick(private val activity: Activity) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.startActivity(Intent(activity, ChangePhonePreviewActivity::class.java))
    }
}
