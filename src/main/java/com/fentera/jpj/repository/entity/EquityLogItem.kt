package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * One purchase of dividend rights.
 */
class EquityLogItem(
    @SerializedName("title") var title: String? = null,
    @SerializedName("date") var date: Date? = null,
    @SerializedName("amount") var amount: Long? = null
)
