/*
 * Holds one request record as Gson maps it from JSON. Every property is nullable and defaults to
 * null, so a missing key leaves its field null.
 */
package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

data class AddRequestModel(

    @field:SerializedName("createTime")
    val createTime: String? = null,

    @field:SerializedName("friendGuid")
    val friendGuid: String? = null,

    @field:SerializedName("genealogyGuid")
    val genealogyGuid: String? = null,

    @field:SerializedName("guid")
    val guid: String? = null,

    @field:SerializedName("handleRemarks")
    val handleRemarks: String? = null,

    @field:SerializedName("handleTime")
    val handleTime: String? = null,

    @field:SerializedName("remarks")
    val remarks: String? = null,

    @field:SerializedName("state")
    val state: Int? = null,

    @field:SerializedName("type")
    val type: Int? = null,

    @field:SerializedName("userGuid")
    val userGuid: String? = null,

    // 认领申请所认领的家谱成员
    @field:SerializedName("memberGuid")
    val memberGuid: String? = null
)
