/*
 * Fills a full-screen dialog with one image loaded from url as soon as it is constructed, so the
 * caller only has to show it.
 */
package com.fentera.jpj.module.invoice.detail

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.ImageView
import com.fentera.jpj.R
import com.fentera.jpj.helper.AppImageLoader

/**
 * 全屏查看发票图片，点击关闭.
 */
class ImagePreviewDialog(activity: Activity, url: String) :
    Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    init {
        setContentView(R.layout.dialog_image_preview)
        // Forces the window to fill the screen in both directions, on top of the full-screen
        // theme.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val imageView = findViewById<ImageView>(R.id.imgPreview)
        AppImageLoader.load(imageView, url)
        imageView.setOnClickListener { dismiss() }
    }
}
