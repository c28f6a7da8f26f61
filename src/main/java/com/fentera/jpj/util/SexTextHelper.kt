package com.fentera.jpj.util

/**
 * Text of the "性别" row of the personal information page: 1 男, 2 女, anything else 未设置.
 */
object SexTextHelper {
    fun format(sex: Int?): String = when (sex) {
        1 -> "男"
        2 -> "女"
        else -> "未设置"
    }
}
