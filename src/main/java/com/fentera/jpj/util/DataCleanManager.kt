/*
 * Measures and empties the app's cache directories. getCacheSize walks a file tree recursively,
 * adds up file lengths and formats the total with getFormatSize, which divides by 1024 per unit
 * step. The two clean methods empty the internal cache and, when external storage is mounted, the
 * external cache through the same recursive delete.
 */
package com.fentera.jpj.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * 缓存大小与清理：应用内部缓存目录和外部缓存目录。
 */
object DataCleanManager {

    /**
     * 目录（含子目录）下所有文件的大小，格式化为 B / KB / MB / GB / TB.
     */
    fun getCacheSize(file: File): String = getFormatSize(getFolderSize(file).toDouble())

    /** 清除 /data/data/<包名>/cache 下的内容 */
    fun cleanInternalCache(context: Context) {
        deleteFilesByDirectory(context.cacheDir)
    }

    /** 清除 /sdcard/Android/data/<包名>/cache 下的内容（外部存储已挂载时） */
    fun cleanExternalCache(context: Context) {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteFilesByDirectory(context.externalCacheDir)
        }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (!file.isDirectory) return file.length()
        // listFiles returns null when a directory cannot be listed, and that directory then counts
        // as 0 bytes.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    // Deletes what the directory holds; the directory itself stays.
    private fun deleteFilesByDirectory(directory: File?) {
        if (directory == null || !directory.isDirectory) return
        directory.listFiles()?.forEach {
            // Children are emptied first because File.delete does not remove a directory that
            // still has entries.
            if (it.isDirectory) deleteFilesByDirectory(it)
            it.delete()
        }
    }

    private fun getFormatSize(size: Double): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size
        var unit = 0
        // TB is the last unit, so sizes beyond it stay in TB with a larger number.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Below 1024 the byte count is shown without decimals, such as 512B; 1536 bytes becomes
        // 1.50KB.
        if (unit == 0) return "${size.toLong()}${units[0]}"
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit]
    }
}
