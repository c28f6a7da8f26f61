package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The gold the current user can put into red packets.
 */
class MineGoldBean(
    @SerializedName("gold") var gold: Long? = null
)
