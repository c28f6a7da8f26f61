package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * Likes a post, or takes the like back when it is already liked.
 */
class LikeDynamicRequest(
    @SerializedName("dynamicGuid") var dynamicGuid: String? = null
)
