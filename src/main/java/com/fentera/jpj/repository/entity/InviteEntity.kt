/*
 * Read-only invite record as Gson reads it from JSON: code, super code and super guid, user guid,
 * number, creation time and URL.
 */
package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * As a data class, it compares, hashes and copies by all seven properties.
 */
data class InviteEntity(

    @SerializedName("code")
    val code: String? = null,
    @SerializedName("createTime")
    val createTime: String? = null,
    @SerializedName("number")
    val number: Int? = null,
    @SerializedName("superCode")
    val superCode: String? = null,
    @SerializedName("superGuid")
    val superGuid: String? = null,
    @SerializedName("userGuid")
    val userGuid: String? = null,
    @SerializedName("url")
    val url: String? = null
)
