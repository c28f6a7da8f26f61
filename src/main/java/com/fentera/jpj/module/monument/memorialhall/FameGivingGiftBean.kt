/*
 * Carries a fame guid, gift guid, user guid and gift count, each read by Gson from the JSON key of
 * the same name.
 */
package com.fentera.jpj.module.monument.memorialhall

import com.google.gson.annotations.SerializedName

data class FameGivingGiftBean(
    @SerializedName("fameGuid")
    val fameGuid: String?=null,
    @SerializedName("giftCount")
    val giftCount: Int?=null,
    @SerializedName("giftGuid")
    val giftGuid: String?=null,
    @SerializedName("userGuid")
    val userGuid: String?=null
)
