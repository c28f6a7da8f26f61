/*
 * Binds the Find feed in a RecyclerView, picking one of three item layouts by each bean's
 * itemType: a bare title row, an article row with cover image and date, or an audio row with
 * cover, date and a count. Null holders or items are skipped without binding.
 */
package com.fentera.jpj.module.home.find

import android.widget.ImageView
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.FindItemBean
import com.fentera.jpj.tool.DateTool
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.helper.AppImageLoader

class FindAdapter :
    BaseMultiItemQuickAdapter<FindItemBean, BaseViewHolder>(emptyList()) {
    init {
        // Keys -1, 2 and 0 are the itemType values the when in convert branches on; any other type gets
        // no binding.
        addItemType(-1, R.layout.item_find_title)
        addItemType(2, R.layout.item_audio_and_video)
        addItemType(0, R.layout.item_find_content)
    }

    override fun convert(helper: BaseViewHolder?, item: FindItemBean?) {
        helper ?: return
        item ?: return
        when (item.itemType) {
            -1 -> helper.setText(R.id.tvFindTitle, item.title)
            0 -> {
                helper.setText(R.id.title, item.title)
                    .getView<ImageView>(R.id.image).apply {
                        AppImageLoader.load(this, item.titleImage)
                    }
                // createTime goes through DateTool.formatChineseDate before display.
                helper.setText(R.id.time, DateTool.formatChineseDate(item.createTime))
            }

            2 -> {
                helper.setText(R.id.tvAudioTitle,item.title)
                    .getView<ImageView>(R.id.audioRoundImage).let {
                        AppImageLoader.load(it,item.titleImage)
                    }
                // In the audio layout the date goes in tvAudioNumberLeft, and readingFalse, as
                // text, goes in tvAudioMoneyRight.
                helper.setText(R.id.tvAudioNumberLeft,DateTool.formatChineseDate(item.createTime))
                    .setText(R.id.tvAudioMoneyRight,item.readingFalse.toString())
            }
        }
    }

}
