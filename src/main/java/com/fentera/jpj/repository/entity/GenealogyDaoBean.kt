/*
 * Describes one genealogy record that serves three roles at once: a Room row in the genealogy
 * table, a Gson target for server JSON, and an item for a multi-type list adapter. Most columns
 * carry both a Room column name and a JSON key, and these sometimes differ, so the snake_case
 * column, the JSON key and the Kotlin name must be changed together. Fields marked @Ignore travel
 * only through JSON or in memory and are not written to the table, so a bean read back from the
 * database has them null. Every parameter has a default, so an instance can be built empty and
 * filled field by field.
 */
package com.fentera.jpj.repository.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName
import com.fentera.jpj.module.home.genealogy.GenealogyDialogAdapter

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.Date

@Entity(tableName = "genealogy")
open class GenealogyDaoBean (
    @PrimaryKey
    @ColumnInfo(name = "guid")
    @SerializedName(value = "guid")
    var guid: String = "",
    @ColumnInfo(name = "creator_guid")
    @SerializedName(value = "creatorGuid")
    var creatorGuid: String? = null,
    @ColumnInfo(name = "type")
    @SerializedName(value = "type")
    var type: Int? = null,
    @ColumnInfo(name = "name")
    @SerializedName(value = "name")
    var name: String? = null,
    @ColumnInfo(name = "surname")
    @SerializedName(value = "surname")
    var surname: String? = null,
    @ColumnInfo(name = "image")
    @SerializedName(value = "image")
    var image: String? = null,
    @ColumnInfo(name = "own_center_member_guid")
    var ownCenterMemberGuid: String? = null,
    @ColumnInfo(name = "center_member_guid")
    @SerializedName(value = "centerMemberGuid")
    var centerMemberGuid: String? = null,
    @ColumnInfo(name = "center_member_creator_guid")
    @SerializedName(value = "centerMemberCreatorGuid")
    var centerMemberCreatorGuid: String? = null,
    @ColumnInfo(name = "state")
    @SerializedName(value = "state")
    var state: Int? = null,
    @ColumnInfo(name = "generation")
    @SerializedName(value = "generation")
    var generation: String? = null,
    @ColumnInfo(name = "address")
    @SerializedName(value = "address")
    var address: String? = null,
    @ColumnInfo(name = "descent")
    @SerializedName(value = "descent")
    var descent: String? = null,
    @ColumnInfo(name = "introduce")
    @SerializedName(value = "introduce")
    var introduce: String? = null,
    @ColumnInfo(name = "issearch")
    @SerializedName(value = "issearch")
    var issearch: Int? = null,
    @ColumnInfo(name = "isjoin")
    @SerializedName(value = "isjoin")
    var isjoin: Int? = null,
    @ColumnInfo(name = "iscollection")
    @SerializedName(value = "iscollection")
    var iscollection: Int? = null,
    @ColumnInfo(name = "is_mobile")
    @SerializedName(value = "isMobile")
    var ismobile: Int? = null,
    @ColumnInfo(name = "create_time")
    @SerializedName(value = "createTime")
    var createTime: Date? = null,
    @ColumnInfo(name = "is_current_display")
    @SerializedName(value = "isDefault")
    var currentDisplay: Int? = null,
    @ColumnInfo(name = "number")
    @SerializedName(value = "number")
    var number: String? = null,
    @ColumnInfo(name = "contact_name")
    @SerializedName(value = "contact")
    var contactName: String? = null,
    @ColumnInfo(name = "contacts_mobile")
    @SerializedName(value = "contactsMobile")
    var contactsMobile: String? = null,
    @ColumnInfo(name = "contact_qq")
    @SerializedName(value = "contactQq")
    var contactQQ: String? = null,
    @ColumnInfo(name = "contact_email")
    @SerializedName(value = "contactEmail")
    var contactEmail: String? = null,
    @ColumnInfo(name = "im_group_number")
    @SerializedName(value = "imGroup")
    var imGroupNumber: String? = null,
    @ColumnInfo(name = "patriarch_guid")
    @SerializedName(value = "patriarchGuid")
    var patriarchGuid: String? = null,
    @ColumnInfo(name = "role")
    @SerializedName(value = "role")
    var role: Int? = null,
    @ColumnInfo(name = "is_link")
    @SerializedName(value = "isLink")
    var islink: Int? = null,
    @Ignore
    @SerializedName(value = "member")
    var member: MemberDaoBean? = null,
    @Ignore
    @SerializedName(value = "addMember")
    val addMember: MemberDaoBean? = null,
    @Ignore
    @SerializedName(value = "addMemberCreatorGuid")
    val addMemberCreatorGuid: String? = null,
    @Ignore
    @SerializedName(value = "addMemberGuid")
    val addMemberGuid: String? = null,
    @Ignore
    @SerializedName(value = "addType")
    val addType: Int? = null,
    @Ignore
    @SerializedName(value = "genealogyGuid")
    val genealogyGuid: String? = null,
    @Ignore
    @SerializedName(value = "rootMemberCreatorGuid")
    val rootMemberCreatorGuid: String? = null,
    @Ignore
    @SerializedName(value = "rootMemberGuid")
    val rootMemberGuid: String? = null,
    @Ignore
    @SerializedName(value = "rootSpouseMemberGuid")
    val rootSpouseMemberGuid: String? = null,
    @Ignore
    @SerializedName(value = "rootSpouseMemberCreatorGuid")
    val rootSpouseMemberCreatorGuid: String? = null,
    @Ignore
    @SerializedName(value = "userGuid")
    val userGuid: String? = null,
    @Ignore
    @SerializedName(value = "childs")
    val childs: List<String>? = null,
    @SerializedName(value = "centerGuid")
    @Ignore
    var centerGuid: String? = null,
    @Ignore
    var isOK: Boolean? = null,
    @Ignore
    var centerMemberInMap: String? = null
): MultiItemEntity {
        // Every instance reports the same view type, GenealogyDialogAdapter.typeItem, so the
        // adapter draws each bean with that one item layout; the class is open, so a subclass may
        // return another type.
        override fun getItemType(): Int = GenealogyDialogAdapter.typeItem

    }
