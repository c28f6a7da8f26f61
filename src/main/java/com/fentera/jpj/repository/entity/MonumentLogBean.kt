package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A comment or an offering on a memorial tablet. state 2 is a private comment. Sent as the request
 * of a comment or gift, read back as a row of the tablet's log.
 */
class MonumentLogBean(
    @SerializedName("memberGuid") var memberGuid: String? = null,
    @SerializedName("userGuid") var userGuid: String? = null,
    @SerializedName("state") var state: Int? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("goodsGuid") var goodsGuid: String? = null,
    @SerializedName("goodsTypeGuid") var goodsTypeGuid: String? = null,
    @SerializedName("count") var count: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("sex") var sex: Int? = null,
    @SerializedName("goodsImage") var goodsImage: String? = null,
    @SerializedName("createTime") var createTime: Date? = null
)
