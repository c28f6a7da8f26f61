package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A feedback message from the settings page.
 */
class FeedbackRequest(
    @SerializedName("userGuid") var userGuid: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("content") var content: String? = null
)
