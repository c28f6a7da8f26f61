package com.fentera.jpj.module

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fentera.jpj.R
import com.fentera.jpj.tool.UIShareTool

/**
 * Shows the share sheet for the app over the home screen's root layout.
 */
class ShareClick(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        val activity = fragment.activity ?: return
        UIShareTool.showShare(activity, activity.findViewById<ViewGroup>(R.id.homeRootContainer))
    }
}
