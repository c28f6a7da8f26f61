package com.fentera.jpj.module

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.mine.invite.InviteActivity

/**
 * Opens the invite poster; guests are asked to log in first.
 */
class InviteClick(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        if (App.shouldBlockAction()) return
        fragment.startActivity(Intent(fragment.context, InviteActivity::class.java))
    }
}
