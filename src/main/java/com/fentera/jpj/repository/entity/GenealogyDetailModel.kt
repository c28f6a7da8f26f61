/*
 * Groups one genealogy record with its administrators and related display names, filled by Gson
 * from a single JSON object.
 */
package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName
import com.fentera.jpj.module.user_list.FriendData

/**
 * GenealogyDaoBean is not a data class, so equality here compares genealogy by identity.
 */
data class GenealogyDetailModel(
    @SerializedName(value = "admin")
    var admin: List<FriendData>? = null,
    @SerializedName(value = "patriarchName")
    var patriarchName: String? = null,
    @SerializedName(value = "genealogy")
    var genealogy: GenealogyDaoBean? = null,
    @SerializedName(value = "createName")
    var createName: String? = null,
    @SerializedName(value = "centerMemberName")
    var centerMemberName: String? = null,
    @SerializedName(value = "ownCenterMemberName")
    var ownCenterMemberName: String? = null
)
