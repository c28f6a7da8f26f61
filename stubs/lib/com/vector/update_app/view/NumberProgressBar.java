/*
 * Stand-in for the update_app library's NumberProgressBar (com.vector.update_app.view, not served): a
 * horizontal bar with the percentage written at the end of the reached part.
 */
package com.vector.update_app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NumberProgressBar extends View {
    private final Paint reached = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreached = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Values in attrs are not read here, so the bar always starts with these fixed colours and
     * sizes; the library's bar takes its colours, sizes, max and progress from its styled
     * attributes.
     */
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        reached.setColor(0xFFFF3D7F);
        reached.setStrokeWidth(2 * density);
        unreached.setColor(0xFFCCCCCC);
        unreached.setStrokeWidth(1 * density);
        text.setColor(0xFFFF3D7F);
        text.setTextSize(10 * density);
    }

    public void setMax(int max) {
        if (max > 0) this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setReachedColor(int color) {
        reached.setColor(color);
        text.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String label = progress * 100 / max + "%";
        float textWidth = text.measureText(label);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getHeight() / 2f;
        float end = left + (right - left - textWidth) * progress / max;
        canvas.drawLine(left, y, end, y, reached);
        canvas.drawText(label, end, y - (text.descent() + text.ascent()) / 2, text);
        if (end + textWidth < right) canvas.drawLine(end + textWidth, y, right, y, unreached);
    }
}
