package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A banner of the find tab. type 0 opens url in the browser; 3, 4 and 5 open a topic, a post or a
 * user page.
 */
class FindBean(
    @SerializedName("guid") var guid: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("type") var type: Int? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("targetId") var targetId: String? = null
)
