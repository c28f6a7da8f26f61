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
    private Paint schemePaint = new Paint();
    private Paint lunarPaint = new Paint();
    private Paint pointPaint = new Paint();
    private Paint selectedCirclePaint = new Paint();
    private Paint selectedPaint = new Paint();
    private float circleRadius;
    private float pointRadius;
    private float textBaseline;
    private int padding;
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
        // Derived once from selectedPaint's metrics; a later text-size change does not update it.
        textBaseline = (circleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1));

        // Software layer first, because the blur filter on i and selectedPaint does not render
        // without it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, i);
        i.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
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
        // Rounds to the nearest pixel. For example, 2dp at density 2.75 gives 5.5 + 0.5, which is
        // 6.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPreviewHook() {
        lunarPaint.setTextSize(d.getTextSize());
        // Integer division first. A minimum of 99 gives 9 * 5 = 45.
        radius = Math.min(q, p) / 11 * 5;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        if (e(calendar)) {
            pointPaint.setColor(Color.WHITE);
        } else {
            pointPaint.setColor(Color.GRAY);
        }
        // There is no y offset: the week row draws from the top at 0, so positions use p directly.
        canvas.drawCircle(x + q / 2, p - padding * 3, pointRadius, pointPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, p / 2, radius, i);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        int cy = p / 2;
        // Unary minus applies before the division, and Java truncates toward zero. So p = 100
        // gives -16, the same as -(p / 6).
        float top = -p / 6;
        if (calendar.C() && !isSelected) {
            canvas.drawCircle(cx, cy, radius, selectedCirclePaint);
        }
        if (hasScheme) {
            canvas.drawCircle(x + q - padding - circleRadius / 2.0f, padding + circleRadius, circleRadius, selectedPaint);
            schemePaint.setColor(calendar.s());
            canvas.drawText(calendar.q(), x + q - padding - circleRadius, padding + textBaseline, schemePaint);
        }

        // Unlike the month view, neither branch sets i. Its colour stays whatever it held before
        // this call.
        if(calendar.I() && calendar.E()){
            b.setColor(0xff489dff);
            d.setColor(0xff489dff);
            j.setColor(0xff489dff);
            g.setColor(0xff489dff);
            f.setColor(0xff489dff);
            c.setColor(0xff489dff);
        }else {
            b.setColor(0xff333333);
            d.setColor(0xffcfcfcf);
            j.setColor(0xff333333);
            g.setColor(0xffcfcfcf);
            c.setColor(0xffe1e1e1);
            f.setColor(0xffe1e1e1);
        }
        // Precedence is selected, then scheme, then plain, as in the month view.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.k()), cx, r + top, k);
            canvas.drawText(calendar.n(), cx, r + p / 10, e);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.k()), cx, r + top, calendar.E() ? j : c);
            canvas.drawText(calendar.n(), cx, r + p / 10, !TextUtils.isEmpty(calendar.v()) ? lunarPaint : g);
        } else {
            canvas.drawText(String.valueOf(calendar.k()), cx, r + top, calendar.C() ? l : calendar.E() ? b : c);
            // The order differs from the month view: a non-empty v() selects lunarPaint before E()
            // is checked. This applies whenever C() is false.
            canvas.drawText(calendar.n(), cx, r + p / 10, calendar.C() ? m : !TextUtils.isEmpty(calendar.v()) ? lunarPaint : calendar.E() ? d : f);
        }
    }
}
