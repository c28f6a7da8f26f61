/*
 * Loads a gzipped JSON resource named smssdk_pydb and parses it with Hashon into a map from string
 * keys to lists of string maps, which it keeps in this singleton's cache. loadFriends answers
 * straight from the cache when it is filled. Otherwise it starts one LoadTask on the disk-IO
 * executor, which fills the cache and posts the result to the main thread.
 */
package com.fentera.jpj.module.user_list

import android.content.Context

import com.fentera.jpj.base.App
import com.mob.tools.utils.Hashon

import com.fentera.jpj.callback.DataCallback

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.zip.GZIPInputStream

object FriendListUIDataHandler {
    private val resourceName = "smssdk_pydb"
    private var loading = false
    /**
     * Stays null until the first load ends; every load, even a failed one, leaves it non-null.
     */
    private var cache: HashMap<String, ArrayList<HashMap<String, String>>>? = null

    private class LoadTask constructor(private val context: Context, private val callback: DataCallback<HashMap<String, java.util.ArrayList<HashMap<String, String>>>>) : Runnable {
        override fun run() {
            loadFromRaw(context)
            App.instance.executors.mainThread.execute { callback.onResult(cache) }
        }
    }

    private fun loadFromRaw(context: Context) {
        try {
            val id = context.resources.getIdentifier(resourceName, "raw", context.packageName)
            // A missing resource (id 0) or any thrown exception gives an empty map instead of
            // null.
            cache = if (id <= 0) {
                HashMap<String, ArrayList<HashMap<String, String>>>()
            } else {
                // the raw resource holds a gzipped single-line JSON map
                val open = (context.resources).openRawResource(id)
                val zip = (GZIPInputStream(open))
                val input  = (InputStreamReader(zip))
                val reader = (BufferedReader(input))
                val result = reader.readLine()
                reader.close()
                open.close()
                Hashon().fromJson(result)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            cache = HashMap<String, ArrayList<HashMap<String, String>>>()
        }
    }

    fun loadFriends(context: Context, callback: DataCallback<HashMap<String, java.util.ArrayList<HashMap<String, String>>>>) {
        if (cache != null) {
            callback.onResult(cache)
            return
        }

        // A call made while a load is running returns without its callback ever being invoked.
        if (loading) return

        loading = true
        App.instance.executors.diskIO
                .execute(LoadTask(context, callback))
    }

}
