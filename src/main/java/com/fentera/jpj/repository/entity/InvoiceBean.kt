/*
 * Holds one invoice record that Gson reads from and writes to JSON, matching each property to the
 * key named in its @SerializedName annotation, so a property can be renamed without changing the
 * JSON key. Every property is nullable and defaults to null, so a key missing from the JSON leaves
 * its property null.
 */
package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * isDefault is the only var, so it can be changed after construction. equals, hashCode and copy
 * use all properties.
 */
data class InvoiceBean(

    @SerializedName("content")
    val content: String? = null,

    @SerializedName("createTime")
    val createTime: Date? = null,

    @SerializedName("dutyParagraph")
    val dutyParagraph: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("guid")
    val guid: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("money")
    val money: Long? = null,

    @SerializedName("orderIds")
    val orderIds: String? = null,

    @SerializedName("state")
    val state: Int? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("type")
    val type: Int? = null,

    @SerializedName("userGuid")
    val userGuid: String? = null,

    @SerializedName("userInvoiceGuid")
    val userInvoiceGuid: String? = null,

    @SerializedName("address")
    val address: String? = null,

    @SerializedName("openingBank")
    val openingBank: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("idCardNumber")
    val idCardNumber: String? = null,

    @SerializedName("isDefault")
    var isDefault: Int? = null,

    @SerializedName("mobile")
    val mobile: String? = null,

    @SerializedName("examineGuid")
    val examineGuid: String? = null,

    @SerializedName("examineTime")
    val examineTime: String? = null
)
