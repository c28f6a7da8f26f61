package com.fentera.jpj.module.home.find

import com.google.gson.annotations.SerializedName

/**
 * The find page: its banners and its article channels.
 */
class FindHomeData(
    @SerializedName("banners") var banners: List<FindBanner>? = null,
    @SerializedName("tabs") var tabs: List<FindTab>? = null
)
