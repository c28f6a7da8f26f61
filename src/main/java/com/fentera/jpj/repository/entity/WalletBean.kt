package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The current user's balances: points (integral), commission in cents, and whether they checked in
 * today (1) and how many friends registered with their invite code.
 */
class WalletBean(
    @SerializedName("integral") var integral: Long? = null,
    @SerializedName("commission") var commission: Long? = null,
    @SerializedName("checkedIn") var checkedIn: Int? = null,
    @SerializedName("invitedCount") var invitedCount: Int? = null
)
