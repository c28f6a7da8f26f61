/*
 * Stand-in for haibin's CalendarView (com.haibin.calendarview, not served by any registry): the
 * members the app calls, written from its callers.
 */
package com.haibin.calendarview;

/** One day of the calendar, with its lunar text and the flags the day views draw by. */
public class Calendar {
    private int year;
    private int month;
    private int day;
    private boolean currentDay;
    private boolean currentMonth;
    private boolean weekend;
    private String lunar;
    private String traditionFestival;
    private String scheme;
    private int schemeColor;

    public int getYear() {
        return year;
    }


    public int getMonth() {
        return month;
    }


    public int getDay() {
        return day;
    }


    /** Today. */
    public boolean isCurrentDay() {
        return currentDay;
    }


    /** A day of the month shown (not a day of the months before or after it). */
    public boolean isCurrentMonth() {
        return currentMonth;
    }


    public boolean isWeekend() {
        return weekend;
    }


    /** The lunar text under the day: a festival, the month's name on its first day, else the day. */
    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    /** The lunar festival of the day (春节, 端午...), empty on other days. */
    public String getTraditionFestival() {
        return traditionFestival;
    }

    public void setTraditionFestival(String traditionFestival) {
        this.traditionFestival = traditionFestival;
    }

    /** The mark on the day; nothing sets one, so the day views are never asked to draw it. */
    public String getScheme() {
        return scheme;
    }


    public int getSchemeColor() {
        return schemeColor;
    }


    public boolean isSameDay(Calendar other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }

    /** The day year-month-day, filled with its lunar text and flags against today and shownMonth. */
    static Calendar of(int year, int month, int day, int shownMonth) {
        Calendar calendar = new Calendar();
        calendar.year = year;
        calendar.month = month;
        calendar.day = day;
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        int weekDay = date.get(java.util.Calendar.DAY_OF_WEEK);
        calendar.weekend = weekDay == java.util.Calendar.SATURDAY || weekDay == java.util.Calendar.SUNDAY;
        java.util.Calendar today = java.util.Calendar.getInstance();
        calendar.currentDay = today.get(java.util.Calendar.YEAR) == year
                && today.get(java.util.Calendar.MONTH) + 1 == month
                && today.get(java.util.Calendar.DAY_OF_MONTH) == day;
        calendar.currentMonth = month == shownMonth;
        LunarText.fill(calendar);
        return calendar;
    }
}
