package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The managers of a genealogy after editing: each user with its new genealogyRole.
 */
class ManagerUpdateRequest(
    @SerializedName("genealogyGuid") var genealogyGuid: String? = null,
    @SerializedName("list") var list: List<UserDaoBean>? = null
)
