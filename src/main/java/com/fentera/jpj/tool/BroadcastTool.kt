/*
 * Wraps LocalBroadcastManager so in-process broadcasts reach a DataCallback. register wraps the
 * callback in a receiver for one action string, records it under the pair of context and filter,
 * then registers it. unregister takes the most recent receiver for that pair and unregisters it,
 * so each register call needs a matching unregister with the same context and filter. The
 * constants are action strings that callers pass as filters and put on sent intents.
 */
package com.fentera.jpj.tool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fentera.jpj.callback.DataCallback

object BroadcastTool {


    const val LOGIN_PHONE_FILL_FILTER: String = "filter.LOGIN_PHONE_FILL"

    const val GENEALOGY_UPDATE_FILTER: String = "filter.GENEALOGY_UPDATE"

    /**
     * 用户登录了
     */
    const val USER_LOGIN_FILTER: String = "filter.USER_LOGIN"

    const val TASK_UPDATE_FILTER: String = "filter.TASK_UPDATE"

    const val HOME_BOTTOM_BAR_FILTER: String = "filter.HOME_BOTTOM_BAR"

    /**
     * Holds the receivers of each context and filter string in their order of registration.
     * unregister reaches the latest, as a screen's fragments register after it and unregister
     * before it.
     */
    private val receivers = HashMap<Pair<Context, String>, MutableList<BroadcastReceiver>>()

    fun register(context: Context, filter: String, callback: DataCallback<Intent?>) {
        val receiver = object:BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                // Taking the BroadcastTool class lock means no two callbacks run at the same time.
                synchronized(BroadcastTool::class.java){
                    callback.onResult(intent)
                }
            }

        }
        receivers.getOrPut(context to filter) { mutableListOf() } += receiver
        val manager = LocalBroadcastManager.getInstance(context)
        manager.registerReceiver(receiver, IntentFilter(filter))
    }

    fun sendBroadcast(context: Context, intent: Intent) {
        val intentManager = LocalBroadcastManager.getInstance(context)
        intentManager.sendBroadcast(intent)
    }

    fun unregister(context: Context, filter: String) {
        val registered = receivers[context to filter]
        // If the pair has no record, registered is null and nothing is unregistered.
        val receiver = registered?.removeLastOrNull()
        receiver?.let {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
        }
        // Dropping the empty list keeps the map from holding on to the context.
        if (registered?.isEmpty() == true) receivers.remove(context to filter)
    }

}
