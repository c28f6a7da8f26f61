package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * 服务器返回的统一结构：code 为 1 表示成功，其他为错误码，message 为提示。
 */
class ResultBean<T>(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var data: T? = null
)
