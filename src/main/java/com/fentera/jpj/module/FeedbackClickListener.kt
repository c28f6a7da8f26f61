package com.fentera.jpj.module

import android.app.Activity
import android.content.Intent
import android.view.View
import com.fentera.jpj.base.App
import com.fentera.jpj.module.feedback.FeedbackActivity

class FeedbackClickListener(
    private val activity: Activity
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (App.shouldBlockAction()) return
        // The "type" extra is a case-sensitive string; "feedback" must match what FeedbackActivity
        // reads.
        activity.startActivity(
            Intent(activity, FeedbackActivity::class.java).apply {
                putExtra("type", "feedback")
            }
        )
    }
}
