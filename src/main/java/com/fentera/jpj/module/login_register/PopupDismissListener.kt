/*
 * Undoes what showUserList changed when the popup closes: resets the more-users icon to
 * ic_down_more and makes each hidden view visible again.
 */
package com.fentera.jpj.module.login_register

import android.view.View
import android.widget.ImageButton
import android.widget.PopupWindow

import com.fentera.jpj.R

internal class PopupDismissListener(private val button: ImageButton, private val views: Array<View>) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        button.setImageResource(R.mipmap.ic_down_more)
        for (view in views) {
            view.visibility = View.VISIBLE
        }
    }

}
