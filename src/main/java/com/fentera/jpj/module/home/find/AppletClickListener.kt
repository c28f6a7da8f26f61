/*
 * Runs the action of the applet at the clicked position, so this list must keep the same order as
 * the adapter's data.
 */
package com.fentera.jpj.module.home.find

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

internal class AppletClickListener(private val applets: List<AppletItem>) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        applets[position].action?.invoke()
    }

}
