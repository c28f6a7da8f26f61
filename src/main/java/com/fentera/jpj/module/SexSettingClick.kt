package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import com.fentera.jpj.module.setting.SettingActivity

/**
 * Opens the page that edits the user's sex.
 */
class SexSettingClick(private val activity: Activity) : (View) -> Unit {
    override fun invoke(it: View) {
        SettingActivity.startFromActivity(activity, SettingActivity.Type.TYPE_SETTING_SEX)
    }
}
