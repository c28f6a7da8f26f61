package com.fentera.jpj.util

/**
 * 公元年份所处的中国历史朝代（成员生日旁显示）。负数为公元前，例如 -221 为秦。
 */
object HistoryDateHelper {

    // 各朝代的起始年份（公元前为负数，没有公元 0 年），按时间先后排列
    private val ERAS = listOf(
        -2070 to "夏",
        -1600 to "商",
        -1046 to "西周",
        -770 to "春秋",
        -475 to "战国",
        -221 to "秦",
        -202 to "西汉",
        9 to "新",
        25 to "东汉",
        220 to "三国",
        266 to "西晋",
        317 to "东晋",
        420 to "南北朝",
        581 to "隋",
        618 to "唐",
        907 to "五代十国",
        960 to "宋",
        1279 to "元",
        1368 to "明",
        1644 to "清",
        1912 to "中华民国",
        1949 to "中华人民共和国"
    )

    /**
     * The dynasty whose span holds the year; years before the first dynasty give "".
     */
    fun getEraName(year: Int): String {
        return ERAS.lastOrNull { it.first <= year }?.second ?: ""
    }
}
