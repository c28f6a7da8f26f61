package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import com.fentera.jpj.module.setting.SettingActivity

class PasswordClickListener(
    private val activity: Activity
) : (View) -> Unit {

    /**
     * Opens even while App.shouldBlockAction() is true; this listener has no such check.
     */
    override fun invoke(it: View) {
        SettingActivity.startFromActivity(activity, SettingActivity.Type.TYPE_SETTING_PASSWORD)
    }
}
