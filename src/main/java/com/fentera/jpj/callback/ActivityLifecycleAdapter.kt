package com.fentera.jpj.callback

import android.app.Activity

/**
 * Hears the destruction of one activity only, then unregisters itself.
 */
abstract class ActivityLifecycleAdapter(private val activity: Activity) : ActivityLifecycleCallbacksImp() {

    abstract fun onActivityDestroyed()

    override fun onActivityDestroyed(activity: Activity) {
        if (activity == this.activity) {
            activity.application.unregisterActivityLifecycleCallbacks(this)
            onActivityDestroyed()
        }
    }
}
