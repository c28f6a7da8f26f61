/*
 * Holds a goods count plus goods, member and user GUIDs; Gson maps each property to the JSON key
 * named in its SerializedName annotation.
 */
package com.fentera.jpj.module.monument.memorialhall

import com.google.gson.annotations.SerializedName

data class MonumentGoodsBean(
        @SerializedName("count")
        val count: Int? = null,
        @SerializedName("goodsGuid")
        val goodsGuid: String? = null,
        @SerializedName("memberGuid")
        val memberGuid: String? = null,
        @SerializedName("userGuid")
        val userGuid: String? = null
)
