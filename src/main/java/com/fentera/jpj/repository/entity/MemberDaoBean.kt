/*
 * Defines the Room row for the "member" table, and the same object is what Gson reads from and
 * writes to JSON. Each stored property has a snake_case column name and a camelCase JSON key. The
 * four properties marked @Ignore travel only in JSON: Room never stores them, so a member loaded
 * from the database has them null. The fullName getter builds a display name from two of the
 * stored fields.
 */
package com.fentera.jpj.repository.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * guid is the only non-null property and serves as the primary key. Every other property defaults
 * to null, so Gson and Room can leave any of them unset. seniority, sex and isDead are kept as
 * nullable Int rather than Boolean. genealogyGuids is held in one String column. createTime is a
 * java.util.Date, which Room can persist only through a registered type converter.
 */
@Entity(tableName = "member")
class MemberDaoBean(
    @PrimaryKey
    @ColumnInfo(name = "guid")
    @SerializedName(value = "guid")
    var guid: String = "",

    @ColumnInfo(name = "creator_guid")
    @SerializedName(value = "creatorGuid")
    var creatorGuid: String? = null,

    @ColumnInfo(name = "surname")
    @SerializedName(value = "surname")
    var surname: String? = null,

    @ColumnInfo(name = "name")
    @SerializedName(value = "name")
    var name: String? = null,

    @ColumnInfo(name = "place_of_birth")
    @SerializedName(value = "placeOfBirth")
    var placeOfBirth: String? = null,

    @ColumnInfo(name = "burial_place")
    @SerializedName(value = "burialPlace")
    var burialPlace: String? = null,

    @ColumnInfo(name = "cause_of_death")
    @SerializedName(value = "causeOfDeath")
    var causeOfDeath: String? = null,

    @ColumnInfo(name = "scene_picture")
    @SerializedName(value = "scenePicture")
    var scenePicture: String? = null,

    @ColumnInfo(name = "scene_music")
    @SerializedName(value = "sceneMusic")
    var sceneMusic: String? = null,

    @ColumnInfo(name = "image")
    @SerializedName(value = "image")
    var image: String? = null,

    @ColumnInfo(name = "second_name")
    @SerializedName(value = "secondName")
    var secondName: String? = null,

    @ColumnInfo(name = "user_guid")
    @SerializedName(value = "userGuid")
    var userGuid: String? = null,

    @ColumnInfo(name = "genealogy_guids")
    @SerializedName(value = "genealogyGuids")
    var genealogyGuids: String? = null,

    @ColumnInfo(name = "seniority")
    @SerializedName(value = "seniority")
    var seniority: Int? = null,

    @ColumnInfo(name = "sex")
    @SerializedName(value = "sex")
    var sex: Int? = null,

    @ColumnInfo(name = "generation")
    @SerializedName(value = "generation")
    var generation: String? = null,

    @ColumnInfo(name = "school")
    @SerializedName(value = "school")
    var school: String? = null,

    @ColumnInfo(name = "education")
    @SerializedName(value = "education")
    var education: String? = null,

    @ColumnInfo(name = "address")
    @SerializedName(value = "address")
    var address: String? = null,

    @ColumnInfo(name = "mobile")
    @SerializedName(value = "mobile")
    var mobile: String? = null,

    @ColumnInfo(name = "descent")
    @SerializedName(value = "descent")
    var descent: String? = null,

    @ColumnInfo(name = "introduction")
    @SerializedName(value = "introduction")
    var introduction: String? = null,

    @ColumnInfo(name = "birthday")
    @SerializedName(value = "birthday")
    var birthday: String? = null,

    @ColumnInfo(name = "is_dead")
    @SerializedName(value = "isDead")
    var isDead: Int? = null,

    @ColumnInfo(name = "deadday")
    @SerializedName(value = "deadday")
    var deadday: String? = null,

    @ColumnInfo(name = "create_time")
    @SerializedName(value = "createTime")
    var createTime: Date? = null,

    @Ignore
    @SerializedName(value = "relationSubTitle")
    var relationSubTitle: String? = null,

    @Ignore
    @SerializedName(value = "memberRelationGuid")
    var memberRelationGuid: String? = null,

    @Ignore
    @SerializedName(value = "fatherLevel")
    var fatherLevel: Int? = null,

    @Ignore
    @SerializedName(value = "motherLevel")
    var motherLevel: Int? = null
) {
    // The getter joins surname and name with no separator, and orEmpty turns a null part into
    // nothing: surname "Li" with name null gives "Li", and both null gives an empty string. It has
    // no backing field, so neither Room nor Gson treats it as a column or a JSON key.
    val fullName: String
        get() = "${surname.orEmpty()}${name.orEmpty()}"
}
