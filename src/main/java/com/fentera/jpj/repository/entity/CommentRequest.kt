package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A comment on a post.
 */
class CommentRequest(
    @SerializedName("dynamicGuid") var dynamicGuid: String? = null,
    @SerializedName("content") var content: String? = null
)
