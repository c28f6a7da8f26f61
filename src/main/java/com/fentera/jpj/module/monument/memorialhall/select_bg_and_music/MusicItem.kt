package com.fentera.jpj.module.monument.memorialhall.select_bg_and_music

import com.google.gson.annotations.SerializedName

/**
 * A scene type (a tab of backgrounds or music).
 */
class MusicItem(
    @SerializedName("guid") var guid: String? = null,
    @SerializedName("name") var name: String? = null
)
