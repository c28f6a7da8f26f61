package com.fentera.jpj.module.monument

import com.fentera.jpj.repository.entity.Goods
import com.fentera.jpj.repository.entity.GoodsType
import com.google.gson.annotations.SerializedName

/**
 * The offering shop of a memorial tablet: goods types, and the goods of the shop and those the
 * family already owns.
 */
class MonumentBean(
    @SerializedName("goodsTypeList") var goodsTypeList: List<GoodsType>? = null,
    @SerializedName("shopGoodsList") var shopGoodsList: List<Goods>? = null,
    @SerializedName("familyGoodsList") var familyGoodsList: List<Goods>? = null
)
