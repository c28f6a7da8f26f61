package com.fentera.jpj.module.genealogy.log

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * One change made to a genealogy, with who made it.
 */
class GenealogyLogItem(
    @SerializedName("name") var name: String? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("time") var time: Date? = null,
    @SerializedName("headUrl") var headUrl: String? = null,
    @SerializedName("headDefault") var headDefault: Int? = null
)
