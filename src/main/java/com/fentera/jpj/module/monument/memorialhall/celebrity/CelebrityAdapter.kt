package com.fentera.jpj.module.monument.memorialhall.celebrity

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.FamilyBean

import f.d.a.a
import f.e.a.a.a.e_2

/**
 * Binds each FamilyBean into one R.layout.item_memorial_celebrity cell: head image, name and like
 * count.
 */
class CelebrityAdapter : BaseQuickAdapter<FamilyBean, e_2>(R.layout.item_memorial_celebrity) {
    override fun convert(helper: e_2?, item: FamilyBean?) {
        val view: ImageView? = helper?.getView(R.id.imgHeadImage)
        a.D(mContext)
            .V(
                RequestOptions()
                .z0(R.mipmap.ic_default_memorial_man)
                .y(R.mipmap.ic_default_memorial_man)
              )
            .q(item?.image)
            .l1(view!!)
        helper?.I(R.id.tvName, item?.name)
        // A null item or likeNum still reaches toString here, so the cell shows the text "null".
        helper?.I(R.id.tvZanNumber, item?.likeNum.toString())
    }
}
