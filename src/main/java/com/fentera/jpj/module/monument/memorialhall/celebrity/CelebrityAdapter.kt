/*
 * Binds each FamilyBean to a celebrity grid cell. Glide loads the item's image into the head image
 * view, showing the default memorial image while loading and on error. The name and the like count
 * are then set as text.
 */
package com.fentera.jpj.module.monument.memorialhall.celebrity

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.FamilyBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder

class CelebrityAdapter : BaseQuickAdapter<FamilyBean, BaseViewHolder>(R.layout.item_memorial_celebrity) {
    override fun convert(helper: BaseViewHolder?, item: FamilyBean?) {
        // The view is null if helper is null, and then into(view!!) throws.
        val view: ImageView? = helper?.getView(R.id.imgHeadImage)
        Glide.with(mContext)
            .applyDefaultRequestOptions(
                RequestOptions()
                .placeholder(R.mipmap.ic_default_memorial_man)
                .error(R.mipmap.ic_default_memorial_man)
              )
            .load(item?.image)
            .into(view!!)
        helper?.setText(R.id.tvName, item?.name)
        // A null item or likeNum shows as a count of 0.
        helper?.setText(R.id.tvZanNumber, item?.likeNum?.toString() ?: "0")
    }
}
