/*
 * Request body for creating a group: the creator's guid, avatar, name, notice, member guid list
 * and the IM group id, serialized by Gson.
 */
package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * With Gson defaults, any field left null is dropped from the JSON output rather than sent as
 * null.
 */
class GroupMemberAddRequestModel(
    @SerializedName("createGuid")
    var createGuid: String? = null,//创建者用户guid
    @SerializedName("image")
    var image: String? = null,   //群头像
    @SerializedName("name")
    var name: String? = null,    //群
    @SerializedName("notice")
    var notice: String? = null,
    @SerializedName("groupMembers")
    var groupMembers: MutableList<String>? = null,  //成员guid
    @SerializedName("imGuid")
    var imGuid: String? = null   //im 群id
)
