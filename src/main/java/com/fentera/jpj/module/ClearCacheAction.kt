/*
 * Deletes the activity's internal cache first, then its external cache, through DataCleanManager.
 */
package com.fentera.jpj.module

import android.app.Activity
import com.fentera.jpj.util.DataCleanManager

val ClearCacheAction = { it: Activity -> clearCache(it) }
private fun clearCache(it: Activity) {
    DataCleanManager.cleanInternalCache(it)
    DataCleanManager.cleanExternalCache(it)
}
