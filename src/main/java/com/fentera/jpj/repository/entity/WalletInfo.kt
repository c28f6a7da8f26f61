package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The wallet page: the commission and the coin account, and the total the user holds.
 */
class WalletInfo(
    @SerializedName("commission") var commission: Account? = null,
    @SerializedName("coin") var coin: Account? = null,
    @SerializedName("walletAmount") var walletAmount: Amount? = null
) {
    /**
     * One account of the wallet page; amounts are in cents.
     */
    class Account(
        @SerializedName("totalMoney") var totalMoney: Long? = null,
        @SerializedName("leftMoney") var leftMoney: Long? = null,
        @SerializedName("rightMoney") var rightMoney: Long? = null,
        @SerializedName("leftNum") var leftNum: Int? = null,
        @SerializedName("rightNum") var rightNum: Long? = null,
        @SerializedName("centerNum") var centerNum: Int? = null
    )

    class Amount(
        @SerializedName("total") var total: Long? = null
    )
}
