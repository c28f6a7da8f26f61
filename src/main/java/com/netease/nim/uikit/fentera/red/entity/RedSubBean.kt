/*
 * Holds one entry in a red package's list; Gson parses it and it is Serializable so it can be
 * written inside RedPackageBean's parcel.
 */
package com.netease.nim.uikit.fentera.red.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * isMVP has no SerializedName, so Gson reads it under its field name.
 */
class RedSubBean(
        @SerializedName("money")
        var money: Long? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("sex")
        var sex: Int = 1,
        @SerializedName("time")
        var time: Date? = null,
        @SerializedName("content")
        var content: String? = null,
        @SerializedName("image")
        var image: String? = null,
        @SerializedName("guid")
        var guid: String? = null,
        var isMVP: Boolean = false
) : Serializable
