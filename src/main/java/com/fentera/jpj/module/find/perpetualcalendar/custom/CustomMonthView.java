/*
 * Draws each day cell of the month grid for the calendar library's MonthView. onPreviewHook sizes
 * the lunar paint and the circle radius from the current cell size. Per cell, the library's hooks
 * then draw the selected circle, a small dot for a day with a scheme, and the text layer. The text
 * layer holds a pale backdrop for today, a scheme badge in the top-right corner, the day number
 * raised above centre and the lunar line below it. onDrawText recolours the base class's shared
 * paints on every call: weekend days of the shown month turn blue, and other days get dark text
 * with light grey lunar lines.
 */
package com.fentera.jpj.module.find.perpetualcalendar.custom;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CustomMonthView extends MonthView {
    /**
     * 日历卡上面小圈(事项标记)文字
     */
    private Paint schemePaint = new Paint();
    /**
     * 农历文字
     */
    private Paint lunarPaint = new Paint();
    /**
     * 点
     */
    private Paint pointPaint = new Paint();
    /**
     * 今天的背景圆
     */
    private Paint selectedCirclePaint = new Paint();
    /**
     * 标记背景小圈
     */
    private Paint selectedPaint = new Paint();

    /**
     * 小圈背景的小径r
     */
    private float circleRadius;
    /**
     * 文本基线
     */
    private float textBaseline;

    /**
     * Gap in px (3dp) between the cell edges and the scheme badge. It is also the unit for the
     * dot's height.
     */
    private int padding;
    /**
     * Dot radius, 2dp in px.
     */
    private float pointRadius;
    /**
     * Radius of today's backdrop and of the selected circle. onPreviewHook sets it, and it is zero
     * until then.
     */
    private int radius;

    public CustomMonthView(Context context) {
        super(context);

        // 8dp text. dp2px rounds to whole pixels, so at density 2.75 this is 22 px.
        schemePaint.setTextSize(dp2px(context, 8));
        schemePaint.setColor(0xffffffff);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);

        lunarPaint.setColor(0xff50ac74);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setColor(0xffffffff);

        selectedCirclePaint.setAntiAlias(true);
        selectedCirclePaint.setStyle(Paint.Style.FILL);
        selectedCirclePaint.setColor(0xfffafafa);

        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setTextAlign(Paint.Align.CENTER);
        pointPaint.setColor(Color.RED);

        circleRadius = dp2px(getContext(), 7);
        padding = dp2px(getContext(), 3);
        pointRadius = dp2px(context, 2);
        Paint.FontMetrics metrics = selectedPaint.getFontMetrics();
        // Baseline of the badge text, measured down from the badge top. It is circleRadius minus
        // the descent, plus half the font height from top to bottom, plus 1dp. The metrics come
        // from selectedPaint at its default text size.
        textBaseline = (circleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1));

        // Blur mask filters take effect only when drawing in software, so the view switches to a
        // software layer before a solid blur of radius 28 is put on both circle paints.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, selectedPaint);
        selectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpVal dpValue
     * @return pxValue
     */
    private static int dp2px(Context context, float dpVal) {
        // Adds 0.5 before the int cast to round to the nearest pixel: 7dp at density 1.5 is 10.5 +
        // 0.5 = 11 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPreviewHook() {
        // The size is copied here rather than in the constructor, so it reflects the text size of
        // mCurMonthLunarTextPaint when this hook runs.
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division runs first. A smaller side of 100 px gives 100 / 11 = 9, times 5 = 45
        // px, so the circle's diameter stays under the side.
        radius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot is white on the selected circle and grey elsewhere. The colour is set on every
        // call because one paint serves all cells.
        if (isSelected(calendar)) {
            pointPaint.setColor(Color.WHITE);
        } else {
            pointPaint.setColor(Color.GRAY);
        }
        // The dot is drawn three paddings (about 9dp) above y + mItemHeight.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - padding * 3, pointRadius, pointPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Drawn with the base class's mSelectedPaint. onDrawText sets its colour, and the
        // constructor adds its blur.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The day number is raised by a sixth of the cell height. With mItemHeight 120 it sits 20
        // px above mTextBaseLine + y, while the lunar line sits 12 px below it.
        float top = y - mItemHeight / 6;
        // Drawn before the text so the numbers paint over it. A today that is selected gets the
        // selected circle instead.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, radius, selectedCirclePaint);
        }
        if (hasScheme) {
            // The badge centre is circleRadius/2 left of the padded right edge and circleRadius
            // below the padded top. Its label starts a full circleRadius left of that edge, using
            // schemePaint's default alignment.
            canvas.drawCircle(x + mItemWidth - padding - circleRadius / 2.0f, y + padding + circleRadius, circleRadius, selectedPaint);
            // The badge text takes each day's own scheme colour.
            schemePaint.setColor(calendar.getSchemeColor());
            canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - circleRadius, y + padding + textBaseline, schemePaint);
        }
        // The base paints are shared by every cell, so each branch sets all of them. Otherwise one
        // weekend cell would leave the next cell blue.
        if(calendar.isWeekend() && calendar.isCurrentMonth()){
            mCurMonthTextPaint.setColor(0xff489dff);
            mCurMonthLunarTextPaint.setColor(0xff489dff);
            mSchemeTextPaint.setColor(0xff489dff);
            mSchemeLunarTextPaint.setColor(0xff489dff);
            mOtherMonthLunarTextPaint.setColor(0xff489dff);
            mOtherMonthTextPaint.setColor(0xff489dff);
            mSelectedPaint.setColor(0xffea6e66);
        }else {
            mCurMonthTextPaint.setColor(0xff333333);
            mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
            mSchemeTextPaint.setColor(0xff333333);
            mSchemeLunarTextPaint.setColor(0xffcfcfcf);
            mOtherMonthTextPaint.setColor(0xffe1e1e1);
            mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
            mSelectedPaint.setColor(0xffea6e66);

        }
        // Selection wins over a scheme: a selected day that has a scheme still uses the selected
        // paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // For a scheme day outside the shown month, the number falls back to the other-month
            // paint. The lunar line below ignores the month and picks its paint only by festival.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,   calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, !TextUtils.isEmpty(calendar.getTraditionFestival()) ? lunarPaint : mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // The nested ternary checks isCurrentDay() first, then isCurrentMonth(), and only then
            // whether getTraditionFestival() is empty. So a festival changes the paint only on a day
            // of the shown month that is not today.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? !TextUtils.isEmpty(calendar.getTraditionFestival()) ? lunarPaint : mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}
