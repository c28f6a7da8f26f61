/*
 * Holds one red package record as Gson maps it from JSON keys, with its nested list of RedSubBean
 * entries, and makes it Parcelable so it can pass between Android components. writeToParcel writes
 * the fields in constructor order, and the Parcel constructor reads them back in the same order.
 * Nullable numbers and dates go through writeValue/readValue so that null survives the trip, while
 * sex is a plain non-null int. A new field needs a matching write and read at the same position.
 */
package com.netease.nim.uikit.fentera.red.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * As a data class, equals, hashCode and copy use all 16 constructor properties.
 */
data class RedPackageBean constructor(
        @SerializedName("guid")
        var guid: String? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("userGuid")
        var userGuid: String? = null,
        @SerializedName("count")
        var count: Int? = null,
        @SerializedName("money")
        var money: Long? = null,
        @SerializedName("type")
        var type: Int? = null,
        @SerializedName("state")
        var state: Int? = null,
        @SerializedName("createTime")
        var createTime: Date? = null,
        @SerializedName("endTime")
        var endTime: Date? = null,
        @SerializedName("acceptGuid")
        var acceptGuid: String? = null,
        @SerializedName("content")
        var content: String? = null,
        @SerializedName("image")
        var image: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("sex")
        var sex: Int  = 1,
        @SerializedName("list_title")
        var listTitle: String? = null,
        @SerializedName("list")
        var list: List<RedSubBean>? = null

) : Parcelable {
        /**
         * Reads must match the writeToParcel order, which is the constructor's.
         */
        @Suppress("UNCHECKED_CAST")
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Long::class.java.classLoader) as? Long,
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Date::class.java.classLoader) as? Date,
                parcel.readValue(Date::class.java.classLoader) as? Date,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readValue(RedSubBean::class.java.classLoader) as? List<RedSubBean>)

        /**
         * writeValue stores a type tag before each value, so a null Int, Long or Date reads back
         * as null; a Date has no tag of its own and is written as Serializable.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(guid)
                parcel.writeString(title)
                parcel.writeString(userGuid)
                parcel.writeValue(count)
                parcel.writeValue(money)
                parcel.writeValue(type)
                parcel.writeValue(state)
                parcel.writeValue(createTime)
                parcel.writeValue(endTime)
                parcel.writeString(acceptGuid)
                parcel.writeString(content)
                parcel.writeString(image)
                parcel.writeString(name)
                // sex is non-null, so it uses writeInt, which pairs with readInt in the Parcel
                // constructor.
                parcel.writeInt(sex)
                parcel.writeString(listTitle)
                // The list is written as a List whose RedSubBean elements go in as Serializable;
                // readValue gives back a list, which is cast without a check.
                parcel.writeValue(list)
        }

        /**
         * Returns 0 because the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR makes its static field CREATOR, which is the name Android
         * looks for when it unmarshals the object.
         */
        companion object CREATOR : Parcelable.Creator<RedPackageBean> {
                override fun createFromParcel(parcel: Parcel): RedPackageBean {
                        return RedPackageBean(parcel)
                }

                /**
                 * Android fills the null slots of this array while it unmarshals an array of
                 * beans.
                 */
                override fun newArray(size: Int): Array<RedPackageBean?> {
                        return arrayOfNulls(size)
                }
        }
}
