package com.fentera.jpj.module.home.find

import com.google.gson.annotations.SerializedName

/**
 * A banner of the find page; a tap opens the article of guid.
 */
class FindBanner(
    @SerializedName("guid") var guid: String? = null,
    @SerializedName("image") var image: String? = null
)
