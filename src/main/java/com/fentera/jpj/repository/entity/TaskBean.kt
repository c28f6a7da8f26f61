package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A task of the task centre: type 1 daily, 2 for new users; finishing it gives rewardValue.
 */
class TaskBean(
    @SerializedName("code") var code: String? = null,
    @SerializedName("type") var type: Int? = null,
    @SerializedName("sort") var sort: Int? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("subTitle") var subTitle: String? = null,
    @SerializedName("finishedCount") var finishedCount: Int? = null,
    @SerializedName("totalCount") var totalCount: Int? = null,
    @SerializedName("rewardValue") var rewardValue: Int? = null,
    @SerializedName("actionText") var actionText: String? = null,
    @SerializedName("status") var status: Int? = null
)
