/*
 * Opens MessageActivity from the mine screen's message row unless App.shouldBlockAction() is true;
 * it first marks messages read and hides the red dot.
 */
package com.fentera.jpj.module

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.mine.message.MessageActivity

class MessageClickHandler(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(view: View) {
        if (App.shouldBlockAction()) return
        App.messageState().markRead()
        // The lookup searches only the clicked row, so the row must contain tipViewRed.
        view.findViewById<View>(R.id.tipViewRed).visibility = View.GONE
        fragment.startActivity(Intent(fragment.context, MessageActivity::class.java))
    }
}
