package com.fentera.jpj.module.monument.memorialhall.recommend

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A gift offered in a memorial hall, lasting until goodsExpiration.
 */
class GiftItem(
    @SerializedName("goodsImage") var goodsImage: String? = null,
    @SerializedName("goodsType") var goodsType: String? = null,
    @SerializedName("goodsCount") var goodsCount: Int? = null,
    @SerializedName("goodsExpiration") var goodsExpiration: Date? = null,
    @SerializedName("createTime") var createTime: Date? = null,
    @SerializedName("senderName") var senderName: String? = null,
    @SerializedName("senderTitle") var senderTitle: String? = null,
    @SerializedName("userAvatar") var userAvatar: String? = null
)
