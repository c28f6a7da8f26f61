package com.fentera.jpj.module.home.find

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * An article of a find channel. itemType 2 is a video article (played from videoUrl), any other a
 * plain one.
 */
class FindArticle(
    @SerializedName("guid") var guid: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("titleImage") var titleImage: String? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("reading") var reading: Int? = null,
    @SerializedName("createTime") var createTime: Date? = null,
    @SerializedName("itemType") @JvmField var itemType: Int = 0,
    @SerializedName("videoUrl") var videoUrl: String? = null
) : MultiItemEntity {
    override fun getItemType(): Int = itemType
}
