/*
 * Draws one bitmap, stretched to a 15 dp square, that travels along a quadratic curve from the
 * right edge up to the top of the view, fading and growing in, then shrinking and fading out, over
 * a 3-second loop that repeats until ended. The path is built from the view size in onSizeChanged
 * and rebuilt on every repeat, when a new tilt and end point are picked at random. Each animator
 * frame rewrites the shared matrix and paint alpha and then invalidates, so onDraw only paints the
 * bitmap with them.
 */
package com.fentera.jpj.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.fentera.jpj.R
import com.fentera.jpj.tool.UISizeTool

import java.util.Random

import kotlin.math.abs

class MusicFlyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0, imgRes:Int = R.mipmap.bg_music_mark_one)
    : View(context, attrs, defStyle) {
    private val pos = FloatArray(2)
    private val tan = FloatArray(2)
    private val pathMeasure = PathMeasure()
    private val path = Path()
    private var length = 0f
    private var matrix = Matrix()
    private var ratio = 0f
    private val bitmap = BitmapFactory.decodeResource(resources, imgRes)

    private val imgSize = UISizeTool.dpToPx(context, 15f)
    /**
     * Separate x and y factors stretch the bitmap to imgSize by imgSize, so a non-square image is
     * distorted.
     */
    private val imgScale = arrayOf(1f * imgSize / bitmap.width, 1f * imgSize / bitmap.height * 1f)

    /**
     * Final tilt in degrees for the current loop, from -29 to 30; each frame applies only rotate *
     * ratio of it.
     */
    private var rotate = 0
    private val random = Random()

    private var paint: Paint
    private var valueAnimator: ValueAnimator
    private var isPlay = false
    var callbackStarted: (() -> Unit)? = null

    init {
        matrix.apply {
            setScale(imgScale[0], imgScale[1])
            // Until the first frame, the image sits one imgSize left of the origin, outside the
            // view.
            postTranslate(-1f * imgSize, 0f)
        }

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Values run from 0 to 2 so that 1 splits each loop into a rising half and a falling half.
        valueAnimator = ValueAnimator.ofFloat(0f, 2f).apply{
            duration = 3000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationRepeat(animation: Animator) {
                    super.onAnimationRepeat(animation)
                    rotate = 30 - random.nextInt(60)
                    updatePath()
                }
                // This fires once per start() and not on repeats, so callbackStarted signals each
                // run only once.
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    callbackStarted?.invoke()
                }
            } )
            addUpdateListener {
                var v = it.animatedValue as Float
                ratio = v / 2
                // Fade in during the first half, fade out during the second half
                if (v > 1) {
                    // At v = 1.5 the alpha is 127.
                    paint.alpha = (255f * abs(v - 2f)).toInt()
                } else {
                    paint.alpha = (255f * v).toInt()
                }
                pathMeasure.getPosTan(length * ratio, pos, tan)

                matrix.apply {
                    setScale(imgScale[0], imgScale[1])
                    // Scale grows from 1 to 1.5 at mid-loop and then returns to 1; for example, v
                    // = 1.5 gives ratio 0.75 and scale 1.25.
                    val scale = if (v < 1) 1 + ratio else 1 + abs(1- ratio)
                    postScale(scale, scale)
                    // Rotation pivots on the image's own top-left corner because it comes before
                    // the move to the path point.
                    postRotate(rotate * ratio, 0f, 0f)
                    postTranslate(pos[0], pos[1])
                }
                invalidate()
            }
        }
    }

    private fun updatePath() {
        val width = width
        val height = height
        val random = random
        path.run {
            reset()
            // The start point is on the right edge, width/6 (integer division) above the bottom;
            // for example, a 600×900 view gives a start of (600, 800), a control point of (100,
            // 675) and an end at x 200, 300 or 400 on the top edge.
            moveTo(width * 1f, 1f * (height  - width / 6 * 1))
            quadTo(width * 1f / 6, 1f *  height * 0.75f, width * ((random.nextInt(3) + 2f) / 6f), 0f)
            pathMeasure.setPath(this, false)
        }
        // Each frame multiplies this length by ratio to get the distance along the curve.
        length = pathMeasure.length
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animator is paused on detach, so reattaching continues from the same point.
        if (valueAnimator.isPaused) valueAnimator.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (valueAnimator.isRunning) valueAnimator.pause()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(bitmap, matrix, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePath()
    }

    fun start() {
        // isPlay stops repeated calls from restarting the animator.
        if (isPlay) return
        isPlay = true
        valueAnimator.start()
    }

    fun end() {
        if (!isPlay) return
        isPlay = false
        // end() jumps to v = 2, where alpha becomes 0, so the image vanishes.
        valueAnimator.end()
    }
}
