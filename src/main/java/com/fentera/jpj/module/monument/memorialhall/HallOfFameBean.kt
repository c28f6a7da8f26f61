/*
 * Describes one hall-of-fame entry as received in JSON: biography text, dates, media links,
 * counters and integer flags. Every property is nullable with a null default, so a key missing
 * from the payload leaves that property null instead of making parsing fail.
 */
package com.fentera.jpj.module.monument.memorialhall

import com.google.gson.annotations.SerializedName

/**
 * Dates and times stay as unparsed strings, and display, isBetter, isGift, sex and sort are plain
 * integers whose codes are not interpreted here. typeName is List<Any?>, so Gson fills it with its
 * generic types, turning JSON numbers into Double and objects into maps.
 */
data class HallOfFameBean(
    @SerializedName("backgroundImage")
    val backgroundImage: String?=null,
    @SerializedName("backgroundMusic")
    val backgroundMusic: String?=null,
    @SerializedName("burialPlace")
    val burialPlace: String?=null,
    @SerializedName("causeOfDeath")
    val causeOfDeath: String?=null,
    @SerializedName("commentNum")
    val commentNum: Int?=null,
    @SerializedName("courtesyName")
    val courtesyName: String?=null,
    @SerializedName("createTime")
    val createTime: String?=null,
    @SerializedName("dateOfBirth")
    val dateOfBirth: String?=null,
    @SerializedName("dateOfDeath")
    val dateOfDeath: String?=null,
    @SerializedName("display")
    val display: Int?=null,
    @SerializedName("giftNum")
    val giftNum: Int?=null,
    @SerializedName("guid")
    val guid: String?=null,
    @SerializedName("image")
    val image: String?=null,
    @SerializedName("isBetter")
    val isBetter: Int?=null,
    @SerializedName("isGift")
    val isGift: Int?=null,
    @SerializedName("likeNum")
    val likeNum: Int?=null,
    @SerializedName("musicName")
    val musicName: String?=null,
    @SerializedName("name")
    val name: String?=null,
    @SerializedName("placeOfBirth")
    val placeOfBirth: String?=null,
    @SerializedName("profile")
    val profile: String?=null,
    @SerializedName("sex")
    val sex: Int?=null,
    @SerializedName("sort")
    val sort: Int?=null,
    @SerializedName("typeGuid")
    val typeGuid: String?=null,
    @SerializedName("typeName")
    val typeName: List<Any?>?=null
)
