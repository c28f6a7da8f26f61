package com.fentera.jpj.model.bean

import com.fentera.jpj.module.user_list.FriendData
import com.google.gson.annotations.SerializedName

/**
 * The pending requests to join the user's genealogies.
 */
class FamilyPageData(
    @SerializedName("families") var families: List<FriendData>? = null
)
