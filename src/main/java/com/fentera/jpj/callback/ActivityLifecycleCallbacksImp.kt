/*
 * Implements every ActivityLifecycleCallbacks method with an empty body, so a subclass overrides
 * only the callbacks it needs and inherits no-ops for the rest.
 */
package com.fentera.jpj.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class ActivityLifecycleCallbacksImp : Application.ActivityLifecycleCallbacks {

  override fun onActivityPaused(activity: Activity) {
  }

  override fun onActivityStarted(activity: Activity) {
  }

  override fun onActivityDestroyed(activity: Activity) {
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
  }

  override fun onActivityStopped(activity: Activity) {
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
  }

  override fun onActivityResumed(activity: Activity) {
  }
}
