package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * 分页列表的一页：本页数据、是否还有下一页、总条数。
 */
class PageModel<T>(
    @SerializedName("list")
    var list: List<T>? = null,
    @SerializedName("hasMore")
    var hasMore: Boolean? = null,
    @SerializedName("total")
    var total: Int = 0
)
