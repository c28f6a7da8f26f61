/*
 * Gson maps the JSON keys name, size, format and url onto these fields; size keeps its zero
 * default unless the JSON sets it.
 */
package com.fentera.jpj.module.genealogy

import com.google.gson.annotations.SerializedName

class UploadJsonBean {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("size")
    var size: Int = 0

    @SerializedName("format")
    var format: String? = null

    @SerializedName("url")
    var url: String? = null
}
