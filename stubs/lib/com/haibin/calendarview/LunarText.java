/*
 * Stand-in for haibin's CalendarView (com.haibin.calendarview, not served by any registry): the
 * lunar text of a day, computed with the platform's ICU Chinese calendar.
 */
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import com.ixyxj.utils.date.LunarUtil;

final class LunarText {
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};

    private LunarText() {
    }

    static void fill(Calendar calendar) {
        java.util.Calendar solar = java.util.Calendar.getInstance();
        solar.clear();
        solar.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay(), 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
        int month = lunar.get(ChineseCalendar.MONTH) + 1;
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        solar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        ChineseCalendar next = new ChineseCalendar(solar.getTime());
        // Only the lunar festivals below and New Year's Eve become the lunar text here; the
        // library's lunar text also shows solar terms and Gregorian festivals.
        String festival = festival(month, day, leap, next.get(ChineseCalendar.MONTH) == 0 && next.get(ChineseCalendar.DAY_OF_MONTH) == 1);
        calendar.setTraditionFestival(festival);
        if (!festival.isEmpty()) {
            calendar.setLunar(festival);
        } else if (day == 1) {
            calendar.setLunar((leap ? "闰" : "") + MONTHS[month - 1]);
        } else {
            calendar.setLunar(LunarUtil.getLunarDay(day));
        }
    }

    private static String festival(int month, int day, boolean leap, boolean newYearEve) {
        if (newYearEve) {
            return "除夕";
        }
        if (leap) {
            return "";
        }
        switch (month * 100 + day) {
            case 101:
                return "春节";
            case 115:
                return "元宵";
            case 505:
                return "端午";
            case 707:
                return "七夕";
            case 715:
                return "中元";
            case 815:
                return "中秋";
            case 909:
                return "重阳";
            case 1208:
                return "腊八";
            default:
                return "";
        }
    }
}
