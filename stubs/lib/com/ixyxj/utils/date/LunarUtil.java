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

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    private static String cycle(int index) {
        int i = ((index % 60) + 60) % 60;
        return STEMS[i % 10] + BRANCHES[i % 12];
    }

    /**
     * The sexagenary (干支) year, month and day of a Gregorian date, as "甲子年丙寅月戊辰日". The year
     * and the months turn at the solar terms, taken here as the 4th of February (立春) and the 6th of
     * every month. Example: 2000/1/1 gives 己卯年丙子月戊午日.
     */
    public static String getGanZhi(int year, int month, int day) {
        int ganZhiYear = (month < 2 || (month == 2 && day < 4)) ? year - 1 : year;
        // 寅 month starts at 立春; months before the 6th still belong to the previous solar month.
        int solarMonth = (day < 6 ? month - 1 : month);
        if (month == 2 && day >= 4) {
            solarMonth = 2;
        }
        int monthIndex = (solarMonth - 2 + 12) % 12; // 0 = 寅 month
        int yearStem = ((ganZhiYear - 4) % 10 + 10) % 10;
        // The 寅 month's stem follows the year stem: 甲/己 years start at 丙寅, and so on.
        int firstMonthStem = (yearStem % 5) * 2 + 2;
        int monthCycle = findCycle((firstMonthStem + monthIndex) % 10, (2 + monthIndex) % 12);
        return cycle(ganZhiYear - 4) + "年" + cycle(monthCycle) + "月" + cycle(dayCycle(year, month, day)) + "日";
    }

    /** The position in the sixty cycle of the given stem and branch (they must share parity). */
    private static int findCycle(int stem, int branch) {
        for (int i = 0; i < 60; i++) {
            if (i % 10 == stem && i % 12 == branch) {
                return i;
            }
        }
        return 0;
    }

    /** The day's place in the sixty cycle, from its Julian day number (JDN + 49, mod 60). */
    private static int dayCycle(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        long jdn = day + (153 * m + 2) / 5 + 365L * y + y / 4 - y / 100 + y / 400 - 32045;
        return (int) ((jdn + 49) % 60);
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
