package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The newest app version the server offers. forceUpdate 0 lets the user skip the update.
 */
class AppVersion(
    @SerializedName("versionCode") var versionCode: Int = 0,
    @SerializedName("versionName") var versionName: String? = null,
    @SerializedName("downloadUrl") var downloadUrl: String? = null,
    @SerializedName("fileSize") var fileSize: String? = null,
    @SerializedName("updateContent") var updateContent: String? = null,
    @SerializedName("forceUpdate") var forceUpdate: Int? = null
)
