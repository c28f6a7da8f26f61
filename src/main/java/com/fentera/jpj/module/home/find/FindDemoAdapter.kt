/*
 * Binds Find articles as plain image rows or video rows, and both show the read count and
 * formatted date. Video rows register a fresh cover ImageView and their container with the
 * GSYVideoHelper set through setSmallVideoHelper, keyed by adapter position and TAG. That helper
 * must be set before binding, or video rows get no player.
 */
package com.fentera.jpj.module.home.find

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fentera.jpj.R
import com.fentera.jpj.tool.DateTool
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.helper.AppImageLoader

class FindDemoAdapter :
    BaseMultiItemQuickAdapter<FindArticle, BaseViewHolder>(emptyList()) {

    companion object {
        const val TAG = "FindAdapter"
        const val TYPE_NORMAL = 0
        const val TYPE_VIDEO = 2

        /**
         * No layout is registered for TYPE_HEADER here, unlike the two types in init.
         */
        const val TYPE_HEADER = 1

    }

    var videoHelper: GSYVideoHelper? = null

    init {
        addItemType(TYPE_NORMAL, R.layout.item_find)
        addItemType(TYPE_VIDEO, R.layout.item_find_video)
    }

    fun setSmallVideoHelper(smallVideoHelper: GSYVideoHelper) {
        videoHelper = smallVideoHelper
    }

    override fun convert(helper: BaseViewHolder?, item: FindArticle?) {
        helper ?: return
        item ?: return
        helper.setText(R.id.findLook, item.reading.toString())
            .setText(R.id.findTime, DateTool.formatChineseDate(item.createTime))

        if (item.itemType == TYPE_VIDEO) {
            helper.setText(R.id.tvVideoTitle, item.title)
                .addOnClickListener(R.id.btnVideoControl)
            // A new cover view is built on each bind, so a recycled holder never reuses the
            // previous item's cover view.
            val videoItem = ImageView(mContext)
            videoItem.scaleType = ImageView.ScaleType.CENTER_CROP
            AppImageLoader.load(videoItem, item.titleImage)
            videoHelper?.run {
                addVideoPlayer(
                    helper.adapterPosition,
                    videoItem,
                    TAG,
                    helper.getView<ViewGroup>(R.id.flVideoContainer),
                    helper.getView<View>(R.id.btnVideoControl)
                )
            }
        } else {
            helper.setText(R.id.findTitle, item.title)
                .getView<ImageView>(R.id.findImage).apply {
                    AppImageLoader.load(this, item.titleImage)
                }
        }
    }

}
