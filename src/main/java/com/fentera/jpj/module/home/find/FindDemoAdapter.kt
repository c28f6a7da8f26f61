package com.fentera.jpj.module.home.find

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fentera.jpj.R
import com.fentera.jpj.tool.DateTool
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper
import f.e.a.a.a.b_2
import f.e.a.a.a.e_2
import com.fentera.jpj.helper.ImageLoader2

class FindDemoAdapter :
    b_2<FindArticle, e_2>(emptyList()) {

    companion object {
        const val TAG = "FindAdapter"
        const val TYPE_NORMAL = 0
        const val TYPE_VIDEO = 2

        const val TYPE_HEADER = 1

    }

    /**
     * While null, video rows skip addVideoPlayer and get no player.
     */
    var videoHelper: GSYVideoHelper? = null

    init {
        J0(TYPE_NORMAL, R.layout.item_find)
        J0(TYPE_VIDEO, R.layout.item_find_video)
    }

    fun setSmallVideoHelper(smallVideoHelper: GSYVideoHelper) {
        videoHelper = smallVideoHelper
    }

    override fun v(helper: e_2?, item: FindArticle?) {
        helper ?: return
        item ?: return
        // Bound for both types, so both layouts need findLook and findTime.
        helper.I(R.id.findLook, item.reading.toString())
            .I(R.id.findTime, DateTool.formatChineseDate(item.createTime))

        // Every type other than TYPE_VIDEO is bound with the normal layout's views.
        if (item.itemType == TYPE_VIDEO) {
            helper.I(R.id.tvVideoTitle, item.title)
                .c(R.id.btnVideoControl)
            // A new ImageView on each bind holds the cover image handed to the video helper.
            val videoItem = ImageView(x)
            videoItem.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader2.load(videoItem, item.titleImage)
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
            helper.I(R.id.findTitle, item.title)
                .getView<ImageView>(R.id.findImage).apply {
                    ImageLoader2.load(this, item.titleImage)
                }
        }
    }

}
