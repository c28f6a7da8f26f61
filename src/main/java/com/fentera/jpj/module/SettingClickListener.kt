/*
 * Opens the main settings screen from the given fragment on a tap, passing TYPE_SETTING_MAIN to
 * SettingActivity.startFromFragment. The tapped view is not used.
 */
package com.fentera.jpj.module

import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.module.setting.SettingActivity

class SettingClickListener(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        openSettings(it)
    }

    private fun openSettings(it: View) {
        SettingActivity.startFromFragment(fragment, SettingActivity.Type.TYPE_SETTING_MAIN)
    }
}
