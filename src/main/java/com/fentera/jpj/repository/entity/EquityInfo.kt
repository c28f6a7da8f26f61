package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The dividend right on sale: the price of one share, in cents, and the fewest shares one may buy.
 */
class EquityInfo(
    @SerializedName("unitPrice") var unitPrice: Long? = null,
    @SerializedName("startNum") var startNum: Int? = null
)
