package com.fentera.jpj.module.home.find

import android.widget.ImageView
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.FindTwoBean
import com.fentera.jpj.tool.DateTool
import f.e.a.a.a.b_2
import f.e.a.a.a.e_2
import com.fentera.jpj.helper.ImageLoader2

class FindAdapter :
    b_2<FindTwoBean, e_2>(emptyList()) {
    init {
        // Keys -1, 2 and 0 are the itemType values the when in v branches on; any other type gets
        // no binding.
        J0(-1, R.layout.item_find_title)
        J0(2, R.layout.item_audio_and_video)
        J0(0, R.layout.item_find_content)
    }

    override fun v(helper: e_2?, item: FindTwoBean?) {
        // A null holder or item leaves the row unbound.
        helper ?: return
        item ?: return
        when (item.itemType) {
            -1 -> helper.I(R.id.tvFindTitle, item.title)
            0 -> {
                helper.I(R.id.title, item.title)
                    .getView<ImageView>(R.id.image).apply {
                        ImageLoader2.load(this, item.titleImage)
                    }
                helper.I(R.id.time, DateTool.formatChineseDate(item.createTime))
            }

            2 -> {
                helper.I(R.id.tvAudioTitle,item.title)
                    .getView<ImageView>(R.id.audioRoundImage).let {
                        ImageLoader2.load(it,item.titleImage)
                    }
                helper.I(R.id.tvAudioNumberLeft,DateTool.formatChineseDate(item.createTime))
                    .I(R.id.tvAudioMoneyRight,item.readingFalse.toString())
            }
        }
    }

}
