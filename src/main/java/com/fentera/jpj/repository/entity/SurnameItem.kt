package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * One surname of the 百家姓 list and the page telling its history.
 */
class SurnameItem(
    @SerializedName("name") var name: String? = null,
    @SerializedName("url") var url: String? = null
)
