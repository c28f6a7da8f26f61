/*
 * Models one feed item decoded by Gson and reads its type code two ways: as the view type a
 * multi-item list adapter asks for, and as a layout value of 3 or 6. Only type is a var, so it can
 * be reassigned after decoding.
 */
package com.fentera.jpj.repository.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

data class FindItemBean(

    @field:SerializedName("content")
    val content: Any? = null,

    @field:SerializedName("createTime")
    val createTime: Date? = null,

    @field:SerializedName("guid")
    val guid: String? = null,

    @field:SerializedName("infomation")
    val infomation: String? = null,

    @field:SerializedName("readingFalse")
    val readingFalse: Int? = null,

    @field:SerializedName("readingTrue")
    val readingTrue: Int? = null,

    @field:SerializedName("sort")
    val sort: Int? = null,

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("titleImage")
    val titleImage: String? = null,

    @field:SerializedName("top")
    val top: Int? = null,

    @field:SerializedName("type")
    var type: Int? = null,

    @field:SerializedName("typeGuid")
    val typeGuid: String? = null,

    @field:SerializedName("userGuid")
    val userGuid: String? = null,

    @field:SerializedName("videoUrl")
    val videoUrl: String? = null,
) : MultiItemEntity {
    companion object {
        const val TAG = "FindTwoAdapter"
        const val UNKNOWN_TYPE = -1
        const val TYPE_SPECIAL = 2
        const val TYPE_DEFAULT = 0
    }

    override fun getItemType(): Int {
        // A null type becomes UNKNOWN_TYPE (-1), so an item without a type still gets a distinct
        // view type.
        return type ?: UNKNOWN_TYPE

    }

    fun getLayoutType(): Int {
        // Codes other than 0 and 2 fall to 3 like TYPE_DEFAULT, while null joins TYPE_SPECIAL at
        // 6; for example, type 5 gives 3.
        return when (type) {
            TYPE_DEFAULT -> 3
            TYPE_SPECIAL -> 6
            null -> 6
            else -> 3
        }
    }
}
