/*
 * Stacks three full-size MusicFlyView children, one per image, and starts them as a chain one
 * second apart, from last to first; each child's start callback schedules the next. A playId token
 * checked in each posted step lets end() drop pending steps.
 */
package com.fentera.jpj.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.fentera.jpj.R

class MusicFlyViewGroup@JvmOverloads constructor( context: Context, attrs: AttributeSet? = null,
                                                  defStyle: Int = 0 )
    : FrameLayout(context, attrs, defStyle) {

    private var isPlay = false

    private var playId = 0

    init {
        arrayOf(R.mipmap.bg_music_mark_one,
            R.mipmap.bg_music_mark_two,
            R.mipmap.bg_music_mark_three).forEach{addView(MusicFlyView(context, attrs, defStyle, it), LayoutParams(-1, -1))}
    }

    fun start() {
        if (isPlay) return
        isPlay = true
        val id = ++playId
        // After the first child, getChildAt(-1) returns null, which stops the chain.
        var num = childCount - 1
        // Starts the children one after another, from the last to the first
        fun schdule() {
            postDelayed({
                if (id != playId) return@postDelayed
                (getChildAt(num--) as MusicFlyView?)?.apply {
                    callbackStarted = {
                        schdule()
                    }
                    start()
                }
            }, 1000)
        }
        schdule()
    }

    fun end() {
        if (!isPlay) return
        isPlay = false
        playId++
        repeat(childCount) {
            (getChildAt(it) as MusicFlyView).end() } }
}
