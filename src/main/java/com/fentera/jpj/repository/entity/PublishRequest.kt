package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * A new post: its text, the guids of its topics (comma separated), the image URLs (comma
 * separated), or a video with its cover image.
 */
class PublishRequest(
    @SerializedName("content") var content: String? = null,
    @SerializedName("topicGuids") var topicGuids: String? = null,
    @SerializedName("images") var images: String? = null,
    @SerializedName("cover") var cover: String? = null,
    @SerializedName("video") var video: String? = null
)
