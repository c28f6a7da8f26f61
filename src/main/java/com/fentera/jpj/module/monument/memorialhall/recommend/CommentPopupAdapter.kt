/*
 * Fills each comment row in a popup list: it loads the commenter's avatar, shows the commenter's
 * name, and shows the comment text. createTime is parsed as "yyyy-MM-dd HH:mm:ss" and shown as
 * "yyyy-MM-dd", which drops the time of day.
 */
package com.fentera.jpj.module.monument.memorialhall.recommend

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.helper.AppImageLoader
import java.text.SimpleDateFormat

class CommentPopupAdapter : BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_comment_popup) {

    override fun convert(holder: BaseViewHolder?, item: CommentInfo?) {
        val ivHead = holder?.getView<ImageView>(R.id.roundHead)
        if (ivHead != null) {
            AppImageLoader.loadAvatar(ivHead, item?.avatar, item?.avatarType)
        }
        val date =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item?.createTime)
        val bgTime = SimpleDateFormat("yyyy-MM-dd").format(date)
        holder?.setText(R.id.tvTime, bgTime)
        // Surname and given name are joined with no separator between them.
        holder?.setText(R.id.tvName, item?.surname + item?.givenName)
        holder?.setText(R.id.tvContent, item?.content)
    }

}
