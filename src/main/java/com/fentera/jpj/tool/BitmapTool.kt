/*
 * Builds QR code bitmaps off the main thread and draws views into bitmaps. createQrCodeAsync wraps
 * each request in a QrCodeTask and runs it on the app's worker executor. The task draws the code
 * with the given logo, or decodes the app's ic_logo when none is given, then posts the bitmap to
 * the main-thread executor, so the callback always runs there. captureView copies a view's current
 * drawing into a new bitmap of its size.
 */
package com.fentera.jpj.tool

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.util.QRCode
import com.fentera.jpj.callback.DataCallback

object BitmapTool {

    private class QrCodeTask(val url:String, private val bitmapLogo: Bitmap?, private val callback: DataCallback<Bitmap>): Runnable {

        override fun run() {
            val qrCode = QRCode.createDefaultQrCodeWithLogo(
                url,
                bitmapLogo ?: BitmapFactory.decodeResource(
                    App.instance.resources,
                    R.mipmap.ic_logo
                )
            )

            // Hand the result back on the main thread
            App.instance.executors.mainThread.execute(object: Runnable {
                override fun run() {
                    callback.onResult(qrCode)
                }
            })
        }

    }

    @JvmOverloads
    fun createQrCodeAsync(url: String, callback: DataCallback<Bitmap>, bitmapLogo: Bitmap? = null) {
        App.instance.executors.workerThread.execute(QrCodeTask(url, bitmapLogo, callback))
    }

    /**
     * The view must already be laid out: with zero width or height createBitmap throws. RGB_565
     * has no alpha channel, so transparent areas come out opaque.
     */
    fun captureView(view: View): Bitmap {
        // 1. 创建 Bitmap 对象
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.RGB_565
        )
        // 2. 创建 Canvas 对象，并通过构造函数将 Bitmap 传递进去
        val canvas = Canvas(bitmap)
        // 3. 执行绘制动作
        view.draw(canvas)
        // 4. 返回 Bitmap
        return bitmap
    }

}
