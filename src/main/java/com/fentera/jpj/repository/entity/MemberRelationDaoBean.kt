/*
 * Defines the Room row for "member_relation", which ties one member to a genealogy and to a father
 * and a mother. Each parent has a guid, a creator guid, a type and a level. fatherLevel and
 * motherLevel are real columns here, while MemberDaoBean only carries them in JSON under @Ignore,
 * so this table is where those values persist. generation is an Int here but a String in
 * MemberDaoBean, so copying between the two needs a conversion.
 */
package com.fentera.jpj.repository.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * guid is a val, so unlike MemberDaoBean it cannot be reassigned after construction. Every other
 * property is a nullable var defaulting to null, and createTime again depends on a Date type
 * converter.
 */
@Entity(tableName = "member_relation")
class MemberRelationDaoBean(
    @PrimaryKey
    @ColumnInfo(name = "guid")
    @SerializedName(value = "guid")
    val guid: String = "",

    @ColumnInfo(name = "genealogy_guid")
    @SerializedName(value = "genealogyGuid")
    var genealogyGuid: String? = null,

    @ColumnInfo(name = "member_guid")
    @SerializedName(value = "memberGuid")
    var memberGuid: String? = null,

    @ColumnInfo(name = "member_creator_guid")
    @SerializedName(value = "memberCreatorGuid")
    var memberCreatorGuid: String? = null,

    @ColumnInfo(name = "generation")
    @SerializedName(value = "generation")
    var generation: Int? = null,

    @ColumnInfo(name = "gens")
    @SerializedName(value = "gens")
    var gens: Int? = null,

    @ColumnInfo(name = "father_guid")
    @SerializedName(value = "fatherGuid")
    var fatherGuid: String? = null,

    @ColumnInfo(name = "father_creator_guid")
    @SerializedName(value = "fatherCreatorGuid")
    var fatherCreatorGuid: String? = null,

    @ColumnInfo(name = "father_type")
    @SerializedName(value = "fatherType")
    var fatherType: Int? = null,

    @ColumnInfo(name = "mother_guid")
    @SerializedName(value = "motherGuid")
    var motherGuid: String? = null,

    @ColumnInfo(name = "mother_creator_guid")
    @SerializedName(value = "motherCreatorGuid")
    var motherCreatorGuid: String? = null,

    @ColumnInfo(name = "mother_type")
    @SerializedName(value = "motherType")
    var motherType: Int? = null,

    @ColumnInfo(name = "create_time")
    @SerializedName(value = "createTime")
    var createTime: Date? = null,

    @ColumnInfo(name = "father_level")
    @SerializedName(value = "fatherLevel")
    var fatherLevel: Int? = null,

    @ColumnInfo(name = "mother_level")
    @SerializedName(value = "motherLevel")
    var motherLevel: Int? = null
)
