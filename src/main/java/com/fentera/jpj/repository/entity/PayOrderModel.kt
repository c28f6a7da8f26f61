package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * An order to pay: goodsKind 1 coins, 2 privilege goods; payType picks WeChat, Alipay or commission
 * (4). The reply carries the payment string (dataValue) and the order id.
 */
class PayOrderModel(
    @SerializedName("goodsGuid") var goodsGuid: String? = null,
    @SerializedName("goodsKind") var goodsKind: Int? = null,
    @SerializedName("payType") var payType: Int? = null,
    @SerializedName("userGuid") var userGuid: String? = null,
    @SerializedName("data") var dataValue: String? = null,
    @SerializedName("orderId") var orderIdValue: String? = null
)
