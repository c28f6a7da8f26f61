package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The current user's balances: points (integral), commission in cents, and whether they checked in
 * today (1) and how many friends registered with their invite code; the points and commission ever
 * credited (income) and debited (expense), the days checked in and the dividend rights' value in cents.
 */
class WalletBean(
    @SerializedName("integral") var integral: Long? = null,
    @SerializedName("commission") var commission: Long? = null,
    @SerializedName("checkedIn") var checkedIn: Int? = null,
    @SerializedName("invitedCount") var invitedCount: Int? = null,
    @SerializedName("integralIncome") var integralIncome: Long? = null,
    @SerializedName("integralExpense") var integralExpense: Long? = null,
    @SerializedName("commissionIncome") var commissionIncome: Long? = null,
    @SerializedName("commissionExpense") var commissionExpense: Long? = null,
    @SerializedName("checkInDays") var checkInDays: Int? = null,
    @SerializedName("equityValue") var equityValue: Long? = null
)
