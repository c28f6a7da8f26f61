/*
 * Holds one comment on a fame entry: content, creation time and the guids of the entry, comment
 * and user, all nullable.
 */
package com.fentera.jpj.module.monument.memorialhall

import com.google.gson.annotations.SerializedName

data class HallOfFameCommentBean(
    @SerializedName("content")
    val content: String?=null,
    @SerializedName("createTime")
    val createTime: String?=null,
    @SerializedName("fameGuid")
    val fameGuid: String?=null,
    @SerializedName("guid")
    val guid: String?=null,
    @SerializedName("userGuid")
    val userGuid: String?=null
)
