/*
 * Plain Gson payload, not a Room entity, carrying six optional strings for changing a phone number
 * or password. As a data class it gets equals and copy.
 */
package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

data class ModifyPhonePasswordModel(
    @SerializedName(value = "areaCode")
    val areaCode: String? = null,
    @SerializedName(value = "code")
    val code: String? = null,
    @SerializedName(value = "guid")
    val guid: String? = null,
    @SerializedName(value = "mobile")
    val mobile: String? = null,
    @SerializedName(value = "email")
    val email: String? = null,
    @SerializedName(value = "password")
    val password: String? = null
)
