/*
 * Stand-in for the SimpleDate library (com.ixyxj.utils.date, not served by any registry): the
 * members the app calls, written from its callers.
 */
package com.ixyxj.utils.date;

public final class LunarUtil {
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TENS = {"初", "十", "廿", "三"};

    private LunarUtil() {
    }

    /** The name of a lunar month's day: 1 gives 初一, 10 初十, 15 十五, 20 二十, 21 廿一, 30 三十. */
    public static String getLunarDay(int day) {
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return TENS[(day - 1) / 10] + DIGITS[(day - 1) % 10];
    }
}
