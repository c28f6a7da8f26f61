package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A category of memorial goods (flowers, incense...).
 */
class GoodsType(
    @SerializedName("guid")
    var guid: String? = null,
    @SerializedName("name")
    var name: String? = null
)
