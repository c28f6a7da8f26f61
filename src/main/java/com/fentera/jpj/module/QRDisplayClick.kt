/*
 * A click action that opens the QR display page in TYPE_USER mode from the held activity.
 */
package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import com.fentera.jpj.module.qr.QRDisplayActivity

/**
 * Shows the user's own QR card.
 */
class QRDisplayClick(private val activity: Activity) : (View) -> Unit {
    override fun invoke(it: View) {
        QRDisplayActivity.start(activity, QRDisplayActivity.TYPE_USER)
    }
}
