package com.fentera.jpj.module

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fentera.jpj.base.App
import com.fentera.jpj.tool.PrefHelper

/**
 * Bind hook of the "new genealogy request" row: shows its red tip while a genealogy request is
 * pending. MainActivity keeps that flag per user under "<guid>filter.GENEALOGY_REQUEST".
 */
class UnreadBadgeUpdater(private val fragment: Fragment) : (TextView) -> Unit {
    override fun invoke(tip: TextView) {
        val pending = fragment.isAdded &&
                PrefHelper.getBoolean(App.instance.currentUser()?.guid.toString() + "filter.GENEALOGY_REQUEST")
        tip.text = ""
        tip.visibility = if (pending) View.VISIBLE else View.GONE
    }
}
