/*
 * Describes one friend in three roles at once: a Room row in the friends table keyed by
 * friend_guid, a Gson record whose JSON keys image and remarks fill thumb and subTitle, and an
 * item in a multi-type list adapter. Fields marked @Ignore, such as guid, state, dead and pinyin,
 * live only in JSON and memory and are never stored in the table.
 */
package com.fentera.jpj.module.user_list

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import com.chad.library.adapter.base.entity.MultiItemEntity

@Entity(tableName = "friends")
class FriendData(
        @SerializedName("friend_guid")
        @ColumnInfo(name = "friend_guid")
        @PrimaryKey
        var friend_guid: String = "",
        @SerializedName("guid")
        @Ignore
        var guid: String? = null,
        @SerializedName("name")
        @ColumnInfo(name = "name")
        var name: String? = null,
        @SerializedName("surname")
        @ColumnInfo(name = "surname")
        var surname: String? = null,
        @SerializedName("number")
        @ColumnInfo(name = "number")
        var number: String? = null,
        @SerializedName("sex")
        @ColumnInfo(name = "sex")
        var sex: Int? = null,
        @SerializedName("image")
        @ColumnInfo(name = "image")
        var thumb: String? = null,
        @SerializedName("remarks")
        @ColumnInfo(name = "remarks")
        var subTitle: String? = null,
        @SerializedName("state")
        @Ignore
        var state: Int? = null,
        @SerializedName("type")
        @Ignore
        var type: Int? = null,
        @SerializedName("genealogyName")
        @Ignore
        var genealogyName: String? = null,
        @SerializedName("dead")
        @Ignore
        var dead: Int? = null,
        @Ignore
        var pinyin: String = ""
) : MultiItemEntity {

    /**
     * Joins surname and then name with no separator, and a null part counts as empty; surname "Li"
     * with name null gives "Li".
     */
    val fullName: String
        get() = "${surname ?: ""}${name ?: ""}"

    /**
     * Every friend reports the same fixed view type, 2.
     */
    override fun getItemType(): Int {
        return 2
    }
}
