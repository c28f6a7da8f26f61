/*
 * Stand-in for haibin's CalendarView (com.haibin.calendarview, not served by any registry): the
 * members the app's day views use, written from them.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The paints and sizes a day view draws with. Subclasses draw each day in their hooks; the grid
 * and the selection are kept here.
 */
public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = textPaint(16, 0xff333333);
    protected Paint mOtherMonthTextPaint = textPaint(16, 0xffe1e1e1);
    protected Paint mCurMonthLunarTextPaint = textPaint(10, 0xffcfcfcf);
    protected Paint mSelectedLunarTextPaint = textPaint(10, Color.WHITE);
    protected Paint mOtherMonthLunarTextPaint = textPaint(10, 0xffe1e1e1);
    protected Paint mSchemeLunarTextPaint = textPaint(10, 0xffcfcfcf);
    protected Paint mSelectedPaint = fillPaint(0xffea6e66);
    protected Paint mSchemeTextPaint = textPaint(16, 0xff333333);
    protected Paint mSelectTextPaint = textPaint(16, Color.WHITE);
    protected Paint mCurDayTextPaint = textPaint(16, 0xffea6e66);
    protected Paint mCurDayLunarTextPaint = textPaint(10, 0xffea6e66);
    protected Paint mSchemePaint = fillPaint(0xffea6e66);
    /** Height and width of one day's cell, in pixels. */
    protected int mItemHeight;
    protected int mItemWidth;
    /** The day text's baseline below the top of its cell. */
    protected float mTextBaseLine;

    Calendar selected;
    OnDayClickListener dayClickListener;

    interface OnDayClickListener {
        void onDayClick(Calendar calendar);
    }

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(paint.getTextSize() * density);
        }
        for (Paint paint : new Paint[]{mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeLunarTextPaint, mCurDayLunarTextPaint}) {
            paint.setTextSize(paint.getTextSize() * density);
        }
        mItemHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    private static Paint textPaint(int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        paint.setColor(color);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    /** Whether calendar is the selected day. */
    protected boolean isSelected(Calendar calendar) {
        return selected != null && selected.isSameDay(calendar);
    }

    /** Called before the days are drawn, once the cell sizes are known. */
    protected void onPreviewHook() {
    }

    /** Sets the cell sizes from the view's width and the day text's baseline. */
    void measureItems(int width) {
        mItemWidth = width / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }
}
