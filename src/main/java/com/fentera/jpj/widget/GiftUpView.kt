/*
 * Animates three small gift images floating up from the bottom centre of the layout. The
 * constructor adds the three ImageViews, starts the first once the view is posted, and reveals the
 * second and third after 3 and 4 seconds. Each start builds a looping set that sways the image
 * sideways, lifts it and fades it out. Every set is kept in animatorSets, so detaching pauses all
 * of them and reattaching resumes those that were paused.
 */
package com.fentera.jpj.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.fentera.jpj.R
import com.fentera.jpj.tool.UISizeTool

/**
 *
 * @description  礼物上浮效果
 */
class GiftUpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val dp5 = UISizeTool.dpToPx(context, 5f)
    private var animatorSets = mutableListOf<AnimatorSet>()

    init {
        val appTags = arrayOf(R.mipmap.gift_anime1, R.mipmap.gift_anime2, R.mipmap.gift_anime3)
        val viewTags = Array(appTags.size) {
            ImageView(context).apply {
                setImageResource(appTags[it])
                visibility = if (it == 0) View.VISIBLE else View.INVISIBLE
            }
        }
        for (i in appTags.indices) {
            // Each image is 4 * dp5 square, i.e. 20dp. At 3x density dp5 is 15 px, so each image
            // is 60 px.
            viewTags[i].layoutParams = FrameLayout.LayoutParams(4 * dp5, 4 * dp5).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
            addView(viewTags[i])
        }
        post {
            startAnim(viewTags[0], 0f, 2f * dp5, -2f * dp5, 1f * dp5, -1f * dp5, 0f)
        }
        postDelayed({
            viewTags[1].visibility = View.VISIBLE
            startAnim(viewTags[1], 0f, 1f * dp5, -0.5f * dp5, 1f * dp5, -0.5f * dp5, 0.5f * dp5)
        }, 3000)
        postDelayed({
            viewTags[2].visibility = View.VISIBLE
            startAnim(viewTags[2], 0f, 2f * dp5, 1f * dp5, -0.5f * dp5, 1f * dp5)
        }, 4000)
    }

    /**
     * xmove holds the translationX keyframes, spread evenly over the 5000 ms that the set applies
     * to every child. Each child restarts forever, so every 5 seconds the image jumps back to the
     * bottom, fully opaque, and rises 10 * dp5 (50dp) again.
     */
    private fun startAnim(view: View, vararg xmove: Float) {
        val swayX = ObjectAnimator.ofFloat(view, "translationX", *xmove).apply {
            interpolator = LinearInterpolator()
        }
        val riseY = ObjectAnimator.ofFloat(view, "translationY", 0f, -10f * dp5)
        val fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        listOf(swayX, riseY, fadeOut).forEach {
            it.repeatMode = ValueAnimator.RESTART
            it.repeatCount = ValueAnimator.INFINITE
        }
        val animatorSet = AnimatorSet().apply {
            duration = 5000
            playTogether(swayX, riseY, fadeOut)
            start()
        }
        animatorSets.add(animatorSet)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animatorSets.forEach {
            if (it.isPaused) {
                it.resume()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSets.forEach {
            it.pause()
        }
    }


}
