package com.fentera.jpj.module.home.find

import com.google.gson.annotations.SerializedName

/**
 * An article channel of the find page.
 */
class FindTab(
    @SerializedName("guid") var guid: String? = null,
    @SerializedName("name") var name: String? = null
)
