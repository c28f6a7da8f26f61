package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A reply to a comment, optionally to one user under it.
 */
class ReplyRequest(
    @SerializedName("commentGuid") var commentGuid: String? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("imageUrl") var imageUrl: String? = null,
    @SerializedName("replyUserGuid") var replyUserGuid: String? = null
)
