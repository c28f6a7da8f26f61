/*
 * Stand-in for the SimpleDate library (com.ixyxj.utils.date, not served by any registry): the
 * members the app calls, written from its callers.
 */
package com.ixyxj.utils.date;

import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
    private DateUtil() {
    }

    /** The calendar year of the date. */
    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
