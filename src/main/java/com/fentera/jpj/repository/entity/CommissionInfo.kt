package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The commission earned so far (sum) and what of it can pay (count, as the pay dialog shows it), in cents.
 */
class CommissionInfo(
    @SerializedName("sum") var sum: Long? = null,
    @SerializedName("count") var count: Long? = null
)
