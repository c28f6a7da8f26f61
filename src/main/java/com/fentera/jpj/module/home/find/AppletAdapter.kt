/*
 * Binds mini-app tiles: the icon resource, the title, and the badge, which is visible when isNew
 * is true and gone otherwise.
 */
package com.fentera.jpj.module.home.find

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R

/**
 * 发现页的小程序宫格：图标、名称，新上的带"新"字角标。
 */
class AppletAdapter(activity: Activity) : BaseQuickAdapter<AppletItem, BaseViewHolder>(R.layout.item_applet) {

    override fun convert(helper: BaseViewHolder, item: AppletItem?) {
        // A null item leaves the recycled row unchanged.
        item ?: return
        helper.setImageResource(R.id.ivApplet, item.iconRes)
            .setText(R.id.tvApplet, item.title)
            .setGone(R.id.tvAppletNew, item.isNew)
    }
}
