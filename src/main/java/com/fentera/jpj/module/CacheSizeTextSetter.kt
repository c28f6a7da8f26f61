/*
 * Fills the given TextView with the size of the activity's cache directory, as reported by
 * DataCleanManager.
 */
package com.fentera.jpj.module

import android.app.Activity
import android.widget.TextView
import com.fentera.jpj.util.DataCleanManager

class CacheSizeTextSetter(
    private val activity: Activity
) : (TextView) -> Unit {
    override fun invoke(tvRight: TextView) {
        tvRight.text = DataCleanManager.getCacheSize(activity.cacheDir)
    }
}
