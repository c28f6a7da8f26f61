/*
 * Holds three mutable, nullable GUIDs that Gson maps under matching JSON keys.
 */
package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

data class ClaimModel(
    @field:SerializedName("genealogyGuid")
    var genealogyGuid: String? = null,

    @field:SerializedName("memberGuid")
    var memberGuid: String? = null,

    @field:SerializedName("userGuid")
    var userGuid: String? = null
)
