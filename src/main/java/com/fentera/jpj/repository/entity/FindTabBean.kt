package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A tab of the find page: one article channel.
 */
class FindTabBean(
    @SerializedName("id") var id: String? = null,
    @SerializedName("title") var title: String? = null
)
