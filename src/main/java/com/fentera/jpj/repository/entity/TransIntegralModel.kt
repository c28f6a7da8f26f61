package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * Moves score points to another user; password is the encrypted login password.
 */
class TransIntegralModel(
    @SerializedName("toUserGuid") var toUserGuid: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("score") var score: Int = 0
)
