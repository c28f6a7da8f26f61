/*
 * Draws the single-row week strip for the calendar library's WeekView in the same style as
 * CustomMonthView, placing every cell from its x offset alone. onPreviewHook copies the lunar text
 * size and sets the circle radius from the cell size. The other hooks draw the selected circle,
 * the scheme dot, and the cell text with its badge, today's backdrop, day number and lunar line.
 * The shared base paints are recoloured per cell, and weekend days of the current month are blue.
 * Here festival lunar text is blue, and today's backdrop is a slightly darker grey than in the
 * month view.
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
import com.haibin.calendarview.WeekView;

/**
 * <p>自定义周视图</p>
 *
 * @Package: com.fentera.jpj.module.find.perpetualcalendar.custom
 * @Description: <p>自定义周视图</p>
 */
public class CustomWeekView extends WeekView {
    /**
     * White bold 8dp text for the scheme label inside the badge.
     */
    private Paint schemePaint = new Paint();
    /**
     * Lunar text for traditional festivals. onPreviewHook copies its size.
     */
    private Paint lunarPaint = new Paint();
    /**
     * The scheme dot. onDrawScheme resets its colour on every call.
     */
    private Paint pointPaint = new Paint();
    /**
     * Backdrop for today when today is not selected.
     */
    private Paint selectedCirclePaint = new Paint();
    /**
     * Badge circle behind the scheme label, blurred in the constructor.
     */
    private Paint selectedPaint = new Paint();
    /**
     * Badge radius, 7dp in px.
     */
    private float circleRadius;
    private float pointRadius;
    /**
     * Baseline of the badge text below the badge top, worked out in the constructor.
     */
    private float textBaseline;
    /**
     * 3dp gap from the cell edges to the badge, and the unit for the dot's height.
     */
    private int padding;
    /**
     * onPreviewHook sets this, and it is zero until that runs.
     */
    private int radius;

    public CustomWeekView(Context context) {
        super(context);

        schemePaint.setTextSize(dp2px(context, 8));
        schemePaint.setColor(0xffffffff);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);

        lunarPaint.setColor(0xff489dff);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setColor(0xffffffff);

        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setTextAlign(Paint.Align.CENTER);
        pointPaint.setColor(Color.RED);

        selectedCirclePaint.setAntiAlias(true);
        selectedCirclePaint.setStyle(Paint.Style.FILL);
        selectedCirclePaint.setColor(0xffeaeaea);

        circleRadius = dp2px(getContext(), 7);
        padding = dp2px(getContext(), 3);
        pointRadius = dp2px(context, 2);
        Paint.FontMetrics metrics = selectedPaint.getFontMetrics();
        // Example at density 3, with circleRadius 21, descent 5 and a font height of 26: 21 - 5 +
        // 13 + 3 = 32 px below the badge top.
        textBaseline = (circleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1));

        // Software layer first, because the blur filter on mSelectedPaint and selectedPaint does not render
        // without it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, selectedPaint);
        selectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpVal dpVal
     * @return int
     */
    private static int dp2px(Context context, float dpVal) {
        // Rounds to the nearest pixel before truncating: 2dp at density 2.625 is 5.25, plus 0.5 is
        // 5.75, cast to 5 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPreviewHook() {
        // Copied here so that lunarPaint matches whatever size mCurMonthLunarTextPaint holds when
        // the hook runs.
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division runs first: a smaller side of 132 px gives 12 * 5 = 60 px.
        radius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The dot is white on the selected circle and grey elsewhere. With mItemHeight 120 and
        // padding 9 px, its centre lands at 120 - 27 = 93.
        if (isSelected(calendar)) {
            pointPaint.setColor(Color.WHITE);
        } else {
            pointPaint.setColor(Color.GRAY);
        }
        // There is no y offset: the week row draws from the top at 0, so positions use mItemHeight directly.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - padding * 3, pointRadius, pointPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // Centred in the cell at mItemHeight / 2, with the radius from onPreviewHook.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Only x varies, so cy is the same for every cell in the row.
        int cy = mItemHeight / 2;
        // Unary minus applies before the division, and Java truncates toward zero. So mItemHeight = 100
        // gives -16, the same as -(mItemHeight / 6).
        float top = -mItemHeight / 6;
        // Drawn before the text so the number paints over it. A today that is selected gets the
        // selected circle instead.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, radius, selectedCirclePaint);
        }
        if (hasScheme) {
            // The badge centre sits circleRadius/2 left of the padded right edge and circleRadius
            // below the padded top. Its label starts a full circleRadius left of that edge.
            canvas.drawCircle(x + mItemWidth - padding - circleRadius / 2.0f, padding + circleRadius, circleRadius, selectedPaint);
            schemePaint.setColor(calendar.getSchemeColor());
            canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - circleRadius, padding + textBaseline, schemePaint);
        }

        // Unlike the month view, neither branch sets mSelectedPaint. Its colour stays whatever it held before
        // this call.
        if(calendar.isWeekend() && calendar.isCurrentMonth()){
            mCurMonthTextPaint.setColor(0xff489dff);
            mCurMonthLunarTextPaint.setColor(0xff489dff);
            mSchemeTextPaint.setColor(0xff489dff);
            mSchemeLunarTextPaint.setColor(0xff489dff);
            mOtherMonthLunarTextPaint.setColor(0xff489dff);
            mOtherMonthTextPaint.setColor(0xff489dff);
        }else {
            mCurMonthTextPaint.setColor(0xff333333);
            mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
            mSchemeTextPaint.setColor(0xff333333);
            mSchemeLunarTextPaint.setColor(0xffcfcfcf);
            mOtherMonthTextPaint.setColor(0xffe1e1e1);
            mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
        }
        // A selected day uses the select paints whether or not it has a scheme.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // On a scheme day the number's paint depends on the month, but the lunar paint depends
            // only on the festival check.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, !TextUtils.isEmpty(calendar.getTraditionFestival()) ? lunarPaint : mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // The order differs from the month view: a festival selects lunarPaint before
            // isCurrentMonth() is checked. This applies whenever isCurrentDay() is false.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : !TextUtils.isEmpty(calendar.getTraditionFestival()) ? lunarPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}
