package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * One line of a points, commission or invite log. amountCents with direction 2 is money going out;
 * amountText, when present, is shown instead.
 */
class RecordItem(
    @SerializedName("title") var title: String? = null,
    @SerializedName("amountText") var amountText: String? = null,
    @SerializedName("amountCents") var amountCents: Long? = null,
    @SerializedName("direction") var direction: Int? = null,
    @SerializedName("countryCode") var countryCode: Int? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("remark") var remark: String? = null,
    @SerializedName("createTime") var createTime: Date? = null
)
