package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A coin pack or a VIP plan for sale. price is in cents; goods with isPrivilege are bought as kind 2.
 * A SVIP plan also tells how many bought it (rechargedNum) and its equity (权益).
 */
class CoinGoods(
    @SerializedName("guid") var guid: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("price") var price: Long? = null,
    @SerializedName("coinAmount") var coinAmount: Int? = null,
    @SerializedName("giftCoins") var giftCoins: Int? = null,
    @SerializedName("giftText") var giftText: String? = null,
    @SerializedName("firstBonus") var firstBonus: Int? = null,
    @SerializedName("isVipGoods") var isVipGoods: Boolean = false,
    @SerializedName("vipType") var vipType: String? = null,
    @SerializedName("isPrivilege") var isPrivilege: Boolean = false,
    @SerializedName("privilegeName") var privilegeName: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("rechargedNum") var rechargedNum: Int? = null,
    @SerializedName("equity") var equity: String? = null,
    var checked: Boolean = false
)
