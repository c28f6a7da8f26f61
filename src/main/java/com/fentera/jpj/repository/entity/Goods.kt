/*
 * Holds one goods record as Gson maps it to and from JSON, each annotated property bound to the
 * key of the same name; every value is nullable and mutable.
 */
package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, so isChecked
 * starts false; it has no annotation, so Gson binds it by its own field name.
 */
class Goods(
    @SerializedName("createTime")
    var createTime: String? = null,
    @SerializedName("goodsTypeGuid")
    var goodsTypeGuid: String? = null,
    @SerializedName("guid")
    var guid: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("money")
    var money: Int? = null,
    @SerializedName("sort")
    var sort: Int? = null,
    @SerializedName("display")
    var display: Int? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("putTime")
    var putTime: Int? = null,
    @SerializedName("count")
    var count: Int? = null,
    @SerializedName("goodsGuid")
    var goodsGuid: String? = null,
    var isChecked: Boolean =false
)
