package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The points the recharge page shows as 我的孝心值 (sum) and the commission that can pay (count, in cents,
 * as the pay dialog shows it).
 */
class CommissionInfo(
    @SerializedName("sum") var sum: Long? = null,
    @SerializedName("count") var count: Long? = null
)
