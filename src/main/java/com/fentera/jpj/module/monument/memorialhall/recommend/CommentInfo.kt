package com.fentera.jpj.module.monument.memorialhall.recommend

import com.google.gson.annotations.SerializedName

/**
 * A line of a memorial hall's log: a comment, or a gift offered, with its sender.
 */
class CommentInfo(
    @SerializedName("avatar") var avatar: String? = null,
    @SerializedName("avatarType") var avatarType: Int? = null,
    @SerializedName("createTime") var createTime: String? = null,
    @SerializedName("surname") var surname: String? = null,
    @SerializedName("givenName") var givenName: String? = null,
    @SerializedName("content") var content: String? = null
)
