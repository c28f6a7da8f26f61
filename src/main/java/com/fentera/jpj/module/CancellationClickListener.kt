package com.fentera.jpj.module

import android.app.Activity
import android.content.Intent
import android.view.View
import com.fentera.jpj.base.App
import com.fentera.jpj.module.feedback.FeedbackActivity

class CancellationClickListener(
    private val activity: Activity
) : (View) -> Unit {

    override fun invoke(it: View) {
        // Nothing opens while App.shouldBlockAction() returns true.
        if (App.shouldBlockAction()) return
        activity.startActivity(
            Intent(activity, FeedbackActivity::class.java).apply {
                putExtra("type", "Cancellation")
            }
        )
    }
}
