package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The total money of the wallet, in cents.
 */
class TotalAmount(
    @SerializedName("totalAmount") var totalAmount: Long = 0
)
