package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * Follows a topic (type 1) or a user (type 0).
 */
class TopicFollowRequest(
    @SerializedName("targetGuid") var targetGuid: String? = null,
    @SerializedName("type") var type: Int = 0
)
