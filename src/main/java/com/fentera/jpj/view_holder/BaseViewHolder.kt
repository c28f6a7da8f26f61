package com.fentera.jpj.view_holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

/**
 * Inflates its layout once; the root is handed out as a list header, a dialog or a bubble
 * content. itemView and containerView are the same view.
 */
open class BaseViewHolder(@LayoutRes layoutRes: Int, val context: Activity) {

    val itemView: View = LayoutInflater.from(context).inflate(layoutRes, null)

    val containerView: View
        get() = itemView

    open fun createView(): View = itemView
}
