/*
 * Saves images to a fixed folder under the external storage root and hands back a Uri. saveBitmap
 * names the file by the current time and writes it through writeBitmap, which opens the Uri from
 * getUriForFile via the ContentResolver. It then constructs a MediaScanner for the file and passes
 * the Uri to the callback. saveImageFromUrl lets Glide download the URL to a file asynchronously;
 * ImageSaveListener copies that file into the same folder, then scans it and runs the callback.
 */
package com.taldavex.tool

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object ExportGenealogyUtil {

    private const val TAG="ExportGenealogyUtil"

    /**
     * An IOException is printed and rethrown, and the stream is closed either way. JPEG is written
     * at quality 80 and every other format at 100.
     */
    fun writeBitmap(
        context: Context,
        cr: ContentResolver,
        bmp: Bitmap,
        format: Bitmap.CompressFormat,
        file: File
    ): Uri {
        val uri = getUriForFile(context,file)
        var out: OutputStream? = null
        try {
            out = cr.openOutputStream(uri)
            Log.i(TAG,"Bitmap width = " + bmp.width)
            Log.i(TAG, "Bitmap height = " + bmp.height)
            Log.i(TAG, "Bitmap size = " + bmp.byteCount * 1.0f / 1024 + "KB")
            bmp.compress(format, if (format == Bitmap.CompressFormat.JPEG) 80 else 100, out)
            out!!.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return uri
    }

    /**
     * Null or recycled bitmaps throw. Any format other than PNG gets a .jpg name, and only a
     * single folder level is created. The timestamp name means two saves in the same millisecond
     * target the same file.
     */
    fun saveBitmap(bitmap: Bitmap?, format: Bitmap.CompressFormat, context: Context, back: UriCallback?) {
        if (bitmap == null || bitmap.isRecycled) {
            throw RuntimeException("bitmap recycled")
        }
        val fileName =
            System.currentTimeMillis().toString() + if (format == Bitmap.CompressFormat.PNG) ".png" else ".jpg"
        val path = File(Environment.getExternalStorageDirectory(), "fentera")
        if (!path.exists()) {
            path.mkdir()
        }

        val file = File(path, fileName)
        // The Uri is returned only after the bitmap has been fully written and the stream flushed.
        val uri = try {
            writeBitmap(
                context,
                context.contentResolver, bitmap, format,
                file
            )
        } catch (e: IOException) {
            // Nothing is scanned or reported when the image could not be written.
            return
        }
        MediaScanner(context, file)
        back?.onUriReady(uri)
    }

    interface UriCallback {
        fun onUriReady(uri: Uri)
    }

    /**
     * 保存网络的图片，获取到file文件
     *
     */
    fun saveImageFromUrl(activity: Activity, imageUrl: String, callback: () -> Unit) {
        // downloadOnly loads the URL into a File, and submit starts the request without blocking.
        // The listener runs when the download finishes.
        val manager: RequestManager = Glide.with(activity)
        val request: RequestBuilder<File> = manager.downloadOnly()
        request.load(imageUrl).listener(ImageSaveListener(activity, callback)).submit()
    }

    class ImageSaveListener(
        private val activity: Activity,
        private val callback: () -> Unit
    ) : RequestListener<File> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<File>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves failure handling to Glide, and the callback is not invoked.
            return false
        }

        override fun onResourceReady(
            resource: File?,
            model: Any?,
            target: Target<File>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            val path: File = File(Environment.getExternalStorageDirectory(), "fentera")
            if (!path.exists()) {
                path.mkdir()
            }

            val file = File(path, System.currentTimeMillis().toString() + ".png")
            // A null resource copies nothing, but the media scan and the callback still run.
            try {
                copyFile(resource, file)
            } catch (e: Exception) {
                // A failed copy skips the scan and the callback.
                return false
            }
            MediaScanner(activity, file)
            callback.invoke()
            // Returning false lets Glide also deliver the file to its target.
            return false
        }

    }

    // 复制文件
    fun copyFile(sourceFile: File?, targetFile: File) {
        // A null source returns quietly without creating the target.
        sourceFile?: return
        var inBuff: FileInputStream? = null
        var outBuff: FileOutputStream? = null
        try {
            // 新建文件输入流
            inBuff = FileInputStream(sourceFile)

            // 新建文件输出流
            outBuff = FileOutputStream(targetFile)

            // 缓冲数组
            val b = ByteArray(1024)
            var len: Int
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while (inBuff.read(b).also { len = it } > 0) {
                outBuff.write(b, 0, len)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions are printed and rethrown, and both streams are closed in finally.
            throw e
        } finally {
            try {
                inBuff?.close()
                outBuff?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the external cache when storage is mounted or not removable, and the internal cache
     * otherwise. The returned File is not created on disk.
     */
    fun getCacheFile(context: Context, uniqueName: String): File {
        val cachePath: String =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
            ) {
                context.externalCacheDir!!.path
            } else {
                context.cacheDir.path
            }
        return File(cachePath + File.separator + uniqueName)
    }

    fun getUriForFile(context: Context, file: File): Uri {
        val imageUri: Uri
        // From API 24 a content Uri comes from FileProvider under the authority packageName +
        // ".fileProvider". That provider must be declared in the manifest and cover the file's
        // path. Older versions use a file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileProvider", file
            )
        } else {
            imageUri = Uri.fromFile(file)
        }
        return imageUri
    }


}
