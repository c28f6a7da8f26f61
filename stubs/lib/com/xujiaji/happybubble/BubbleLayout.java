/* Stand-in for HappyBubble (com.xujiaji.happybubble, not served): called members only, a small working bubble popup. */
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A rounded bubble with a pointer (the "look") on the side that faces the clicked view; holds the content. */
public class BubbleLayout extends FrameLayout {
    public enum Look {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Look look = Look.TOP;
    private int bubbleColor = Color.WHITE;
    private int bubbleRadius;
    private int lookLength;
    private int lookWidth;
    private int bubblePadding;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * Neither the values in attrs nor any shadow are used here. HappyBubble's layout reads its
     * look side, colour and sizes from its styled attributes and can draw a shadow around the
     * bubble.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        bubbleRadius = (int) (8 * d);
        lookLength = (int) (13 * d);
        lookWidth = (int) (12 * d);
        bubblePadding = (int) (8 * d);
        setWillNotDraw(false);
        updatePadding();
    }

    public void setLook(Look look) {
        this.look = look;
        updatePadding();
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public void setBubbleRadius(int radius) {
        bubbleRadius = radius;
        invalidate();
    }

    public int getBubbleRadius() {
        return bubbleRadius;
    }

    public void setLookLength(int length) {
        lookLength = length;
        updatePadding();
    }

    public int getLookLength() {
        return lookLength;
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        invalidate();
    }

    public int getLookWidth() {
        return lookWidth;
    }

    private void updatePadding() {
        int p = bubblePadding;
        setPadding(p + (look == Look.LEFT ? lookLength : 0), p + (look == Look.TOP ? lookLength : 0),
                p + (look == Look.RIGHT ? lookLength : 0), p + (look == Look.BOTTOM ? lookLength : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        RectF body = new RectF(look == Look.LEFT ? lookLength : 0, look == Look.TOP ? lookLength : 0,
                w - (look == Look.RIGHT ? lookLength : 0), h - (look == Look.BOTTOM ? lookLength : 0));
        path.reset();
        path.addRoundRect(body, bubbleRadius, bubbleRadius, Path.Direction.CW);
        float half = lookWidth / 2f;
        switch (look) {
            case TOP:
                path.moveTo(w / 2 - half, body.top);
                path.lineTo(w / 2, 0);
                path.lineTo(w / 2 + half, body.top);
                break;
            case BOTTOM:
                path.moveTo(w / 2 - half, body.bottom);
                path.lineTo(w / 2, h);
                path.lineTo(w / 2 + half, body.bottom);
                break;
            case LEFT:
                path.moveTo(body.left, h / 2 - half);
                path.lineTo(0, h / 2);
                path.lineTo(body.left, h / 2 + half);
                break;
            case RIGHT:
                path.moveTo(body.right, h / 2 - half);
                path.lineTo(w, h / 2);
                path.lineTo(body.right, h / 2 + half);
                break;
        }
        path.close();
        paint.setColor(bubbleColor);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
