/*
 * Fills each item_monument_comment row from a MonumentLogBean: the name, an avatar loaded by image
 * and sex, the comment text, the formatted creation time, a private marker, and an optional gift
 * image.
 */
package com.fentera.jpj.module.monument

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.MonumentLogBean
import com.fentera.jpj.tool.DateTool

import com.fentera.jpj.helper.AppImageLoader
import com.chad.library.adapter.base.BaseViewHolder

import java.util.Date

class MonumentAdapter : BaseQuickAdapter<MonumentLogBean, BaseViewHolder>(R.layout.item_monument_comment) {
    override fun convert(helper: BaseViewHolder?, item: MonumentLogBean?) {
        helper?.setText(R.id.tvName, item?.name)

        helper?.getView<ImageView>(R.id.imgMemberHead)?.let {
            AppImageLoader.loadAvatar(it, item?.image, item?.sex)
        }
        helper?.setText(R.id.tvComment, item?.content)
        // A null createTime shows an empty time. Only a non-null value is formatted.
        helper?.setText(R.id.tvTime, if (item?.createTime == null) "" else DateTool.formatDateTime(item?.createTime ?: Date()))
        // The private label shows only when state equals 2.
        helper?.setVisible(R.id.tvPrivate, item?.state == 2)
        val image = item?.goodsImage
        // The gift image is hidden when goodsImage is null, and is loaded only when it is present.
        helper?.setVisible(R.id.imgPresent, image != null)
        if (image != null) {
            helper?.getView<ImageView>(R.id.imgPresent)?.let {
                AppImageLoader.load(it, image)
            }
        }
    }

}
