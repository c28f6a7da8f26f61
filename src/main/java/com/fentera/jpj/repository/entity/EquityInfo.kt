package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The dividend right on sale: the price of one share, in cents.
 */
class EquityInfo(
    @SerializedName("unitPrice") var unitPrice: Long? = null
)
