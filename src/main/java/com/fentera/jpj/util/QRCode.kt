/*
 * Renders text as a square QR bitmap. ZXing encodes a bit matrix, each set bit becomes a black
 * ARGB pixel and each clear bit a white one, and an optional logo is scaled into the centre of the
 * finished image.
 */
package com.fentera.jpj.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 生成二维码图片，中间可放一个图标。
 */
object QRCode {
    private const val DEFAULT_SIZE = 500

    /**
     * A black-on-white QR code of DEFAULT_SIZE pixels. The high error correction level keeps it
     * readable with the logo covering its middle fifth.
     */
    fun createDefaultQrCodeWithLogo(content: String, logo: Bitmap?): Bitmap {
        // MARGIN 1 keeps a one-module quiet zone around the code.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, DEFAULT_SIZE, DEFAULT_SIZE, hints)
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // Pixels are stored row by row at index y * width + x, which matches the stride
                // passed to setPixels.
                pixels[y * matrix.width + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height)
        if (logo != null) {
            // With a 500-pixel-wide matrix the logo square is 100 pixels and covers 200..300 on
            // both axes.
            val logoSize = bitmap.width / 5
            val left = (bitmap.width - logoSize) / 2
            val top = (bitmap.height - logoSize) / 2
            // A null source rectangle draws the whole logo, scaled into the target square whatever
            // its own size.
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, top, left + logoSize, top + logoSize), null)
        }
        return bitmap
    }
}
