/*
 * Stand-in for haibin's CalendarView (com.haibin.calendarview, not served by any registry): the
 * members the app's year view uses, written from it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * One small month of a year page: the month's name, the week-day names, then its days (the cells
 * of other months stay empty).
 */
public abstract class YearView extends BaseView {
    protected Paint mMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mWeekTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Baselines of the month's name and the week-day names inside their rows. */
    protected float mMonthTextBaseLine;
    protected float mWeekTextBaseLine;
    private int monthHeight;
    private int weekHeight;
    private int year;
    private int month;
    private final List<Calendar> days = new ArrayList<>();

    public YearView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mMonthTextPaint.setTextSize(14 * density);
        mMonthTextPaint.setColor(0xff333333);
        mWeekTextPaint.setTextSize(8 * density);
        mWeekTextPaint.setColor(0xff999999);
        mWeekTextPaint.setTextAlign(Paint.Align.CENTER);
        monthHeight = (int) (24 * density);
        weekHeight = (int) (14 * density);
        mItemHeight = (int) (16 * density);
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(9 * density);
        }
    }

    /** Shows year-month (month 1 to 12). */
    void setup(int year, int month) {
        this.year = year;
        this.month = month;
        days.clear();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < offset; i++) {
            days.add(null);
        }
        int count = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= count; day++) {
            days.add(Calendar.of(year, month, day, month));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), monthHeight + weekHeight + mItemHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        mItemWidth = width / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        Paint.FontMetrics monthMetrics = mMonthTextPaint.getFontMetrics();
        mMonthTextBaseLine = monthHeight / 2f - monthMetrics.descent + (monthMetrics.bottom - monthMetrics.top) / 2;
        Paint.FontMetrics weekMetrics = mWeekTextPaint.getFontMetrics();
        mWeekTextBaseLine = weekHeight / 2f - weekMetrics.descent + (weekMetrics.bottom - weekMetrics.top) / 2;
        onPreviewHook();
        if (month == 0) {
            return;
        }
        onDrawMonth(canvas, year, month, 0, 0, width, monthHeight);
        for (int week = 0; week < 7; week++) {
            onDrawWeek(canvas, week, week * mItemWidth, monthHeight, mItemWidth, weekHeight);
        }
        for (int i = 0; i < days.size(); i++) {
            Calendar calendar = days.get(i);
            if (calendar == null) {
                continue;
            }
            int x = (i % 7) * mItemWidth;
            int y = monthHeight + weekHeight + (i / 7) * mItemHeight;
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawn = isSelected && onDrawSelected(canvas, calendar, x, y, true);
                if (drawn || !isSelected) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height);

    /** week: 0 Sunday to 6 Saturday. */
    protected abstract void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
