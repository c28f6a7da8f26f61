/*
 * Converts a file's length into the requested unit as a Float; any unit code other than the three
 * larger ones gives bytes.
 */
package com.fentera.jpj.util

import java.io.File

/**
 * 文件工具.
 */
object FileUtils {
    const val SIZE_B = 1
    const val SIZE_KB = 2
    const val SIZE_MB = 3
    const val SIZE_GB = 4

    /**
     * 文件大小，unit 为 SIZE_B / SIZE_KB / SIZE_MB / SIZE_GB；文件不存在时为 0.
     */
    @JvmStatic
    fun getFileSize(path: String, unit: Int): Float {
        val bytes = File(path).length().toDouble()
        return when (unit) {
            SIZE_KB -> bytes / 1024
            SIZE_MB -> bytes / (1024 * 1024)
            // The divisor is computed in Int, and 1024^3 still fits, so 3221225472 bytes gives
            // 3.0.
            SIZE_GB -> bytes / (1024 * 1024 * 1024)
            else -> bytes
        }.toFloat()
    }
}
