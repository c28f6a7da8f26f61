/*
 * Bundles member, scene and user GUIDs under matching JSON keys via SerializedName; each is
 * nullable and defaults to null.
 */
package com.fentera.jpj.module.monument.memorialhall

import com.google.gson.annotations.SerializedName

data class ReplaceFameSceneRequetsBean(
        @SerializedName("memberGuid")
        val memberGuid: String? = null,
        @SerializedName("sceneGuid")
        val sceneGuid: String? = null,
        @SerializedName("userGuid")
        val userGuid: String? = null
)
