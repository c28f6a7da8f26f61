package com.fentera.jpj.module.monument.memorialhall.halloffamedetails

import com.google.gson.annotations.SerializedName
import com.fentera.jpj.repository.entity.Goods
import com.fentera.jpj.repository.entity.GoodsType
import com.fentera.jpj.repository.entity.UserPackage

data class FamilyBean(
    @SerializedName("burialPlace")
    private val burialPlace: String? = null,
    @SerializedName("causeOfDeath")
    private val causeOfDeath: String? = null,
    @SerializedName("commentNum")
    private val commentNum: Int? = null,
    @SerializedName("giftNum")
    private val giftNum: Int? = null,
    @SerializedName("guid")
    private val guid: String? = null,
    @SerializedName("name")
    private val name: String? = null,
    @SerializedName("sex")
    private val sex: Int = 0,
    @SerializedName("goodsList")
    private val goodsList: List<Goods>? = null,
    @SerializedName("goodsTypeList")
    private val goodsTypeList: List<GoodsType>? = null,
    @SerializedName("likeNum")
    private val likeNum: Int? = null,
    @SerializedName("placeOfBirth")
    private val placeOfBirth: String? = null,
    @SerializedName("userPackageList")
    private val userPackageList: List<UserPackage>? = null,

    @SerializedName("backgroundImage")
    private val backgroundImage: String? = null,
    @SerializedName("backgroundMusic")
    private val backgroundMusic: String? = null,
    @SerializedName("courtesyName")
    private val courtesyName: String? = null,
    @SerializedName("dateOfBirth")
    private val dateOfBirth: String? = null,
    @SerializedName("dateOfDeath")
    private val dateOfDeath: String? = null,
    @SerializedName("image")
    private val image: String? = null,
    @SerializedName("isGift")
    private val isGift: String? = null,
    @SerializedName("profile")
    private val profile: String? = null,
    @SerializedName("typeGuid")
    private val typeGuid: String? = null,
    var isPause: Boolean = true
){
    // Read-only accessors for the private fields. Each returns null when its key was absent or
    // null in the JSON, except getSexValue, which falls back to 0.
    fun getBurialPlaceValue() = this.burialPlace
    fun getLikeNumValue() = this.likeNum
    fun getPlaceOfBirthValue() = this.placeOfBirth
    fun getUserPackageListValue() = this.userPackageList
    fun getBackgroundImageValue() = this.backgroundImage
    fun getBackgroundMusicValue() = this.backgroundMusic
    fun getCourtesyNameValue() = this.courtesyName
    fun getDateOfBirthValue() = this.dateOfBirth
    fun getDateOfDeathValue() = this.dateOfDeath
    fun getImageValue() = this.image
    fun getIsGiftValue() = this.isGift
    fun getCauseOfDeathValue() = this.causeOfDeath
    fun getProfileValue() = this.profile
    fun getTypeGuidValue() = this.typeGuid
    fun getCommentNumValue() = this.commentNum
    fun getGiftNumValue() = this.giftNum
    fun getGuidValue() = this.guid
    fun getNameValue() = this.name
    fun getSexValue() = this.sex
    fun getGoodsListValue() = this.goodsList
    fun getGoodsTypeListValue() = this.goodsTypeList
}
