package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A report of a post (type 1) or a user (type 0); typeNames holds the guids of the chosen report
 * types, comma separated.
 */
class ReportRequest(
    @SerializedName("content") var content: String? = null,
    @SerializedName("targetGuid") var targetGuid: String? = null,
    @SerializedName("typeNames") var typeNames: String? = null,
    @SerializedName("type") var type: Int = 0
)
