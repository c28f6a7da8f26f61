package com.fentera.jpj.helper

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fentera.jpj.R

/**
 * Glide loading for the app's pictures, with default pictures where none is set: plain pictures,
 * genealogy covers by genealogy type, and avatars by sex.
 */
object AppImageLoader {

    @JvmStatic
    fun load(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /**
     * A genealogy cover: a private genealogy (type 0) without a cover shows the empty-genealogy
     * picture, any other the app logo.
     */
    @JvmStatic
    fun load(imageView: ImageView, url: String?, type: Int?) {
        val default = if (type == 0) R.mipmap.empty_genealogy else R.mipmap.ic_logo
        Glide.with(imageView).load(url).placeholder(default).error(default).fallback(default).into(imageView)
    }

    /**
     * An avatar: without a picture, the default head of the sex (2 woman, any other or none man).
     */
    @JvmStatic
    @JvmOverloads
    fun loadAvatar(imageView: ImageView, url: String?, sex: Int? = null) {
        val default = if (sex == 2) R.mipmap.ic_default_head_woman else R.mipmap.ic_default_head_man
        Glide.with(imageView).load(url).placeholder(default).error(default).fallback(default).into(imageView)
    }
}
