/*
 * Builds a File path with a random UUID name in the context's cache directory; nothing is created
 * on disk.
 */
package com.example.flutterimagecompress.util

import android.content.Context

import java.io.File
import java.util.UUID

object TmpFileUtil {

    fun createTmpFile(context: Context) : File {
        val tmpFile = File(context.cacheDir, UUID.randomUUID().toString())
        return tmpFile
    }
}
