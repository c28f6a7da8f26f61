package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The server answer to an image or video upload: the stored name and path, and the URL to show it.
 */
class PictureResult(
    @SerializedName("url") var url: String? = null,
    @SerializedName("path") var path: String? = null,
    @SerializedName("imageName") var imageName: String? = null,
    @SerializedName("imagePath") var imagePath: String? = null
)
