package com.fentera.jpj.module.monument.memorialhall.select_bg_and_music

import com.google.gson.annotations.SerializedName

/**
 * A background image or a piece of music for a memorial hall; price is in points, 0 is free.
 */
class SelectBgItem(
    @SerializedName("guid") var guid: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("price") var price: Int = 0,
    var isPlaying: Boolean = false,
    var selected: Boolean = false
)
