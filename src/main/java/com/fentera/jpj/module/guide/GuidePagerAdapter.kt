/*
 * Pages the guide images with one full-screen ImageView per string in images. The view itself is
 * the page key: instantiateItem creates it and destroyItem removes it.
 */
package com.fentera.jpj.module.guide

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.fentera.jpj.helper.AppImageLoader

/**
 * 引导页：每页一张全屏图片.
 */
class GuidePagerAdapter(private val images: List<String>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    /**
     * Identity comparison works because instantiateItem returns the ImageView itself as the page
     * object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Loading starts after the view is attached, and a page that is recreated calls load
        // again.
        AppImageLoader.load(imageView, images[position])
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
