/*
 * Holds one person's memorial record (birth and death details, burial place, profile text, media
 * links, comment, gift and like counts, and Goods, GoodsType and UserPackage lists) as Gson parses
 * it from JSON. Values are read through the get...Value accessors. isPause is the only mutable
 * property, and since it has no @SerializedName, Gson maps it by its field name.
 */
package com.fentera.jpj.module.monument.memorialhall.halloffamedetails

import com.google.gson.annotations.SerializedName
import com.fentera.jpj.repository.entity.Goods
import com.fentera.jpj.repository.entity.GoodsType
import com.fentera.jpj.repository.entity.UserPackage

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * can build the bean through it, leaving keys absent from the JSON at these defaults.
 */
data class FamilyBean(
    @SerializedName("burialPlace")
    val burialPlace: String? = null,
    @SerializedName("causeOfDeath")
    val causeOfDeath: String? = null,
    @SerializedName("commentNum")
    val commentNum: Int? = null,
    @SerializedName("giftNum")
    val giftNum: Int? = null,
    @SerializedName("guid")
    val guid: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("sex")
    val sex: Int = 0,
    @SerializedName("goodsList")
    val goodsList: List<Goods>? = null,
    @SerializedName("goodsTypeList")
    val goodsTypeList: List<GoodsType>? = null,
    @SerializedName("likeNum")
    val likeNum: Int? = null,
    @SerializedName("placeOfBirth")
    val placeOfBirth: String? = null,
    @SerializedName("userPackageList")
    val userPackageList: List<UserPackage>? = null,

    @SerializedName("backgroundImage")
    val backgroundImage: String? = null,
    @SerializedName("backgroundMusic")
    val backgroundMusic: String? = null,
    @SerializedName("courtesyName")
    val courtesyName: String? = null,
    @SerializedName("dateOfBirth")
    val dateOfBirth: String? = null,
    @SerializedName("dateOfDeath")
    val dateOfDeath: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("isGift")
    val isGift: String? = null,
    @SerializedName("profile")
    val profile: String? = null,
    @SerializedName("typeGuid")
    val typeGuid: String? = null,
    var isPause: Boolean = true
){
    // Read-only accessors of the fields. Each returns null when its key was absent or null in the
    // JSON, except getSexValue, which falls back to 0.
    fun getBurialPlaceValue() = this.burialPlace
    fun getLikeNumValue() = this.likeNum
    fun getPlaceOfBirthValue() = this.placeOfBirth
    // The lists can be null as well as empty, so callers must guard both cases before iterating.
    fun getUserPackageListValue() = this.userPackageList
    fun getBackgroundImageValue() = this.backgroundImage
    fun getBackgroundMusicValue() = this.backgroundMusic
    fun getCourtesyNameValue() = this.courtesyName
    // Dates are returned as the raw JSON text; no parsing or format check happens in this bean.
    fun getDateOfBirthValue() = this.dateOfBirth
    fun getDateOfDeathValue() = this.dateOfDeath
    fun getImageValue() = this.image
    // isGift is a String rather than a Boolean, so callers have to compare its text themselves.
    fun getIsGiftValue() = this.isGift
    fun getCauseOfDeathValue() = this.causeOfDeath
    fun getProfileValue() = this.profile
    fun getTypeGuidValue() = this.typeGuid
    fun getCommentNumValue() = this.commentNum
    fun getGiftNumValue() = this.giftNum
    fun getGuidValue() = this.guid
    fun getNameValue() = this.name
    // sex is a bare Int code; this bean gives its values no meaning.
    fun getSexValue() = this.sex
    fun getGoodsListValue() = this.goodsList
    fun getGoodsTypeListValue() = this.goodsTypeList
}
