/*
 * Stand-in for haibin's CalendarView (com.haibin.calendarview, not served by any registry): the
 * members the app calls, written from its callers.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A month calendar: the week-day names over the days of one month, drawn by the month view class
 * named in the layout (attribute month_view). A tap picks a day (a day of the month before or
 * after turns to that month), a sideways fling turns the month. Years 1900 to 2099.
 */
public class CalendarView extends LinearLayout {
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2099;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /** A day was picked (isClick: by a tap), or a day outside the years was asked for. */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final MonthView monthView;
    private OnCalendarSelectListener listener;
    private Calendar selected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        for (String name : WEEK) {
            TextView text = new TextView(context);
            text.setText(name);
            text.setGravity(Gravity.CENTER);
            weekBar.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthView = createMonthView(context, attribute(attrs, "month_view"));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthView.dayClickListener = this::onDayClick;
        // Months turn here by a horizontal fling that redraws the single month view in place, with
        // no sliding pages; the library lays its months out in a pager that follows the finger.
        GestureDetector flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    turnMonth(velocityX < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
        monthView.setOnTouchListener((v, event) -> flings.onTouchEvent(event));
        selected = Calendar.of(getCurYear(), getCurMonth(), getCurDay(), getCurMonth());
        monthView.selected = selected;
        monthView.setup(getCurYear(), getCurMonth());
    }

    private static String attribute(AttributeSet attrs, String name) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeValue(i);
                }
            }
        }
        return null;
    }

    private static MonthView createMonthView(Context context, String className) {
        if (className != null && !className.isEmpty()) {
            try {
                return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("month_view " + className, e);
            }
        }
        return new MonthView(context) {
            @Override
            protected void onDrawScheme(android.graphics.Canvas canvas, Calendar calendar, int x, int y) {
                // The stub's MonthView never calls onDrawScheme and always passes hasScheme as
                // false, so this dot is never drawn; the library draws the scheme for days that
                // carry one.
                canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 8, 4, mSchemePaint);
            }

            @Override
            protected boolean onDrawSelected(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
                canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4, mSelectedPaint);
                return true;
            }

            @Override
            protected void onDrawText(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
                float cx = x + mItemWidth / 2f;
                canvas.drawText(String.valueOf(calendar.getDay()), cx, y + mTextBaseLine - mItemHeight / 6f,
                        isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
                canvas.drawText(calendar.getLunar(), cx, y + mTextBaseLine + mItemHeight / 10f,
                        isSelected ? mSelectedLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
            }
        };
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    /** Turns to this month and picks today. */
    public void scrollToCurrent() {
        select(Calendar.of(getCurYear(), getCurMonth(), getCurDay(), getCurMonth()), false);
    }

    private void onDayClick(Calendar day) {
        select(day, true);
    }

    private void turnMonth(int step) {
        int month = monthView.getShownMonth() + step;
        int year = monthView.getShownYear();
        if (month == 0) {
            month = 12;
            year--;
        } else if (month == 13) {
            month = 1;
            year++;
        }
        if (year < MIN_YEAR || year > MAX_YEAR) {
            if (listener != null) {
                listener.onCalendarOutOfRange(Calendar.of(year, month, 1, month));
            }
            return;
        }
        monthView.setup(year, month);
    }

    private void select(Calendar day, boolean isClick) {
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR) {
            if (listener != null) {
                listener.onCalendarOutOfRange(day);
            }
            return;
        }
        selected = Calendar.of(day.getYear(), day.getMonth(), day.getDay(), day.getMonth());
        monthView.selected = selected;
        monthView.setup(day.getYear(), day.getMonth());
        if (listener != null) {
            listener.onCalendarSelect(selected, isClick);
        }
    }
}
