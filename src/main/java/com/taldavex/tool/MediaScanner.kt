package com.taldavex.tool

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/**
 * 通知系统扫描新保存的文件，使导出的图片出现在相册中。
 */
class MediaScanner(context: Context, file: File) {
    init {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
