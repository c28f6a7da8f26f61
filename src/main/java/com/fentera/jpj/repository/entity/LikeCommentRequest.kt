package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * Likes a comment, or takes the like back when it is already liked.
 */
class LikeCommentRequest(
    @SerializedName("commentGuid") var commentGuid: String? = null
)
