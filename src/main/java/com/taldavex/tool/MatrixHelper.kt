package com.taldavex.tool

import android.graphics.Matrix

/**
 * Reads entries from the 3x3 value array that Matrix.getValues fills, returning x and y pairs for
 * scale and for translation.
 */
object MatrixHelper {

    /**
     * pos0 求缩放比例x
     * pos4 求缩放比例y
     */
    fun getScaleXY(matrix: Matrix): FloatArray {
        // Under rotation or skew these entries mix with the angle, so they are not pure scale
        // factors.
        val values = FloatArray(9)
        matrix.getValues(values)

        return floatArrayOf(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y])
    }

    /**
     * pos2 求位移x
     * pos5 求位移y
     */
    fun getTranslateXY(matrix: Matrix): FloatArray {
        val values = FloatArray(9)
        matrix.getValues(values)

        return floatArrayOf(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y])
    }

}
