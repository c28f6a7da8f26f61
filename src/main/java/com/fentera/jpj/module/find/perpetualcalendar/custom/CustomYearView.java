/*
 * Draws the year overview for the calendar library's YearView. Each month gets a title from
 * R.array.month_string_array, with a grey bold 闰年 label after February in a leap year. Weekday
 * headers come from R.array.year_view_week_string_array, and every day gets its number. No scheme
 * marks are drawn. A selected day gets a filled circle in mSelectedPaint plus its number.
 */
package com.fentera.jpj.module.find.perpetualcalendar.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.YearView;
import com.fentera.jpj.R;

/**
 * <p>自定义年视图</p>
 *
 * @Package: com.fentera.jpj.module.find.perpetualcalendar.custom
 * @Description: <p>自定义年视图</p>
 */
public class CustomYearView extends YearView {

    /**
     * Used only by onDrawMonth, for the February label.
     */
    private Paint leapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int padding;

    public CustomYearView(Context context) {
        super(context);

        // This local shadows the field only inside the constructor. The field ends up with 3dp
        // converted to pixels.
        int padding = 3;
        this.padding = dp2px(context, padding);

        leapPaint.setTextSize(dp2px(context, 12));
        leapPaint.setColor(0xffd1d1d1);
        leapPaint.setAntiAlias(true);
        leapPaint.setFakeBoldText(true);
    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpVal dpVal
     * @return int
     */
    private static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float measureWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    private static boolean isLeapYear(int year) {
        // && binds before ||, so this reads as (divisible by 4 and not by 100) or divisible by
        // 400. For example, 8 gives true, 100 false and 400 true.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    @Override
    public void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        // month is 1-based, so month - 1 indexes the array. The array needs at least 12 entries,
        // or month 12 throws ArrayIndexOutOfBoundsException. It is loaded from resources on every
        // call.
        String[] months = getContext().getResources().getStringArray(R.array.month_string_array);
        String str = months[month - 1];
        // mItemWidth / 2 is integer division and is done before adding x.
        float paddingX = (mItemWidth / 2 + x - padding);
        // With mItemWidth 101, x 0 and padding 9, the title is drawn at 50 - 9 = 41.
        canvas.drawText(str, paddingX, y + mMonthTextBaseLine, mMonthTextPaint);
        if (month == 2 && isLeapYear(year)) {
            float normalMonthWidth = measureWidth(mMonthTextPaint, str);
            // The label starts 6dp right of the month text. That text is measured with mMonthTextPaint, the same
            // paint that draws it, so the gap holds at any text size.
            canvas.drawText("闰年", (x + mItemWidth / 2 - padding) + normalMonthWidth + dp2px(getContext(), 6), y + mMonthTextBaseLine, leapPaint);
        }
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Integer division runs first: a smaller side of 80 gives 10 * 5 = 50 px of radius.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 8 * 5, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float cy = y + mTextBaseLine;
        // A selected day uses mSchemeTextPaint if it has a scheme and mSelectTextPaint if not.
        // When not selected, today uses mCurDayTextPaint in both other branches.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, hasScheme ? mSchemeTextPaint : mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }

    @Override
    public void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height) {
        String[] weeks = getContext().getResources().getStringArray(R.array.year_view_week_string_array);
        // week indexes the array directly, so it is 0-based and the array needs an entry for every
        // value passed. The label is centred by adding half the width to x.
        String str = weeks[week];
        canvas.drawText(str, x + width / 2,y + mWeekTextBaseLine, mWeekTextPaint);
    }
}
