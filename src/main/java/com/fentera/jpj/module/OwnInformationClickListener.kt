package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import com.fentera.jpj.base.App
import com.fentera.jpj.module.setting.SettingActivity

/**
 * Opens own-information settings; the tap is ignored while App.shouldBlockAction() is true.
 */
class OwnInformationClickListener(
    private val activity: Activity
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (App.shouldBlockAction()) return
        SettingActivity.startFromActivity(activity, SettingActivity.Type.TYPE_SETTING_OWN_INFORMATION)
    }
}
