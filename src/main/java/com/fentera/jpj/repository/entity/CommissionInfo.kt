package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The commission earned so far (sum, in cents) and the number of payments behind it.
 */
class CommissionInfo(
    @SerializedName("sum") var sum: Long? = null,
    @SerializedName("count") var count: Long? = null
)
