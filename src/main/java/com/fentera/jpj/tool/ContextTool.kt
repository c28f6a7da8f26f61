package com.fentera.jpj.tool

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.hjq.toast.ToastUtils

object ContextTool {

    /**
     * The function is inline with a reified T so that T::class.java is known at each call site.
     */
    inline fun <reified T: Context> createIntent(context: Context, intent: Intent.()->Unit = {}) =
        Intent(context, T::class.java).apply { intent() }

    inline fun <reified T: Context> createIntent(fragment: Fragment, intent: Intent.()->Unit = {}) =
        Intent(fragment.context, T::class.java).apply { intent() }

    inline fun <reified T: Context> launch(context: Context, intent: Intent.()->Unit = {}) {
        val launchIntent = Intent(context, T::class.java)
        launchIntent.intent()
        context.startActivity(launchIntent)
    }

    inline fun <reified T: Context> launch(fragment: Fragment, intent: Intent.()->Unit = {}) {
        val launchIntent = Intent(fragment.context, T::class.java)
        launchIntent.intent()
        fragment.startActivity(launchIntent)
    }

    inline fun <reified T: Context> launchForResult(activity: Activity, requestCode: Int, intent: Intent.()->Unit = {}) {
        val launchIntent = Intent(activity, T::class.java)
        launchIntent.intent()
        activity.startActivityForResult(launchIntent, requestCode)
    }

    inline fun <reified T: Context> launchForResult(fragment: Fragment, requestCode: Int, intent: Intent.()->Unit = {}) {
        val launchIntent = Intent(fragment.context, T::class.java)
        launchIntent.intent()
        fragment.startActivityForResult(launchIntent, requestCode)
    }

    fun openAppStore(activity: Activity) {
        try {
            val uri = Uri.parse("market://details?id=" + activity.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // With FLAG_ACTIVITY_NEW_TASK the store opens in its own task rather than on this
            // activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }catch (e: Exception) {
            e.printStackTrace()
            // Any other exception is only printed, with no message shown to the user.
            if (e is ActivityNotFoundException) {
                ToastUtils.show("没有发现应用商店")
            }
        }
    }
}
