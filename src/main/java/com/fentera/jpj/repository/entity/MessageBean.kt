package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * One message of 我的消息: who sent it (name, avatar; the platform's own notices have no sender's
 * avatar), what it says and when.
 */
class MessageBean(
    @SerializedName("name") var name: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("createTime") var createTime: String? = null
)
