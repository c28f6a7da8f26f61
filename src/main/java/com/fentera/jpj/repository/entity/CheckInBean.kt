/*
 * Carries a user's sign-in counts, times and list of SignConfig entries, mapped by Gson from JSON
 * keys of the same names.
 */
package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * Both counters default to 0, while the other fields default to null.
 */
data class CheckInBean(
    @SerializedName("count") var count: Int? = 0,
    @SerializedName("createTime") var createTime: String? = null,
    @SerializedName("lastSignTime") var lastSignTime: String? = null,
    @SerializedName("seriesCount") var seriesCount: Int? = 0,
    @SerializedName("userGuid") var userGuid: String? = null,
    @SerializedName("signConfig") var signConfig: MutableList<SignConfig>? = null
)
