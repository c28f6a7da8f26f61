/*
 * Stand-in for haibin's CalendarView (com.haibin.calendarview, not served by any registry): the
 * members the app's week view is written against. CalendarView only draws month views, so no week
 * view is made; this keeps the hooks the app's subclass overrides.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** One week in a row of seven cells. */
public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
