package com.fentera.jpj.module.monument.memorialhall

import com.google.gson.annotations.SerializedName

/**
 * A category of memorial halls, one tab of the memorial hall page.
 */
class MemorialHallBean(
    @SerializedName("guid") var guid: String? = null,
    @SerializedName("name") var name: String? = null
)
