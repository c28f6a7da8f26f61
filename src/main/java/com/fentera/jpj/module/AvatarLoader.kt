/*
 * Loads the current user's image into a given ImageView; sex falls back to 1 when there is no user
 * or no sex.
 */
package com.fentera.jpj.module

import android.widget.ImageView
import com.fentera.jpj.base.App
import com.fentera.jpj.helper.AppImageLoader

val AvatarLoader = { it: ImageView ->
    loadAvatar(it)
}
private fun loadAvatar(it: ImageView) {
    val bean = App.instance.currentUser()
    AppImageLoader.loadAvatar(it, bean?.image, App.instance.currentUser()?.sex ?: 1)
}
