/*
 * Carries one log record: content text, creation time, goods begin and end times, a count, two
 * integer codes and the GUIDs of the record, goods, goods type, member and user, all keyed for
 * Gson by SerializedName.
 */
package com.fentera.jpj.module.monument.memorialhall

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so Kotlin gives the class a no-argument
 * constructor and any key missing from the JSON stays null; state and type are raw integers whose
 * meanings are not defined here.
 */
data class MonumentLogFamilyBean(
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("count")
        val count: Int? = null,
        @SerializedName("createTime")
        val createTime: String? = null,
        @SerializedName("goodsBeginTime")
        val goodsBeginTime: String? = null,
        @SerializedName("goodsEndTime")
        val goodsEndTime: String? = null,
        @SerializedName("goodsGuid")
        val goodsGuid: String? = null,
        @SerializedName("goodsTypeGuid")
        val goodsTypeGuid: String? = null,
        @SerializedName("guid")
        val guid: String? = null,
        @SerializedName("memberGuid")
        val memberGuid: String? = null,
        @SerializedName("state")
        val state: Int? = null,
        @SerializedName("type")
        val type: Int? = null,
        @SerializedName("userGuid")
        val userGuid: String? = null
)
