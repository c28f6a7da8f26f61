package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import com.fentera.jpj.tool.ContextTool

/**
 * Opens the app's page in the app store so the user can rate it.
 */
class ContextToolClick(private val activity: Activity) : (View) -> Unit {
    override fun invoke(it: View) {
        ContextTool.openAppStore(activity)
    }
}
