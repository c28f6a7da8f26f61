/* Stand-in for HappyBubble (com.xujiaji.happybubble, not served): called members only, a small working bubble popup. */
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** A popup that shows its content in a BubbleLayout beside the clicked view, on the side given by setPosition. */
public class BubbleDialog extends Dialog {
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private Position position = Position.BOTTOM;
    private int offsetY;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bubbleLayout = new BubbleLayout(context);
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
        return this;
    }

    public BubbleDialog addContentView(View view) {
        contentView = view;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    /** The side of the clicked view the bubble opens on; the first of several is used. */
    public BubbleDialog setPosition(Position... positions) {
        // Only the first position is ever used here; HappyBubble instead treats the list as an
        // order of preference and takes the first side that fits on screen.
        if (positions != null && positions.length > 0) position = positions[0];
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** No dimming behind the bubble. */
    public BubbleDialog setTransParentBackground() {
        Window window = getWindow();
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    @Override
    public void show() {
        if (bubbleLayout.getParent() == null) {
            if (contentView != null && contentView.getParent() == null) bubbleLayout.addView(contentView);
            setContentView(bubbleLayout);
        }
        bubbleLayout.setLook(position == Position.BOTTOM ? BubbleLayout.Look.TOP
                : position == Position.TOP ? BubbleLayout.Look.BOTTOM
                : position == Position.LEFT ? BubbleLayout.Look.RIGHT : BubbleLayout.Look.LEFT);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP | Gravity.START;
            if (clickedView != null) {
                int[] at = new int[2];
                clickedView.getLocationOnScreen(at);
                bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int w = bubbleLayout.getMeasuredWidth(), h = bubbleLayout.getMeasuredHeight();
                switch (position) {
                    case BOTTOM:
                        lp.x = at[0] + clickedView.getWidth() / 2 - w / 2;
                        lp.y = at[1] + clickedView.getHeight();
                        break;
                    case TOP:
                        lp.x = at[0] + clickedView.getWidth() / 2 - w / 2;
                        lp.y = at[1] - h;
                        break;
                    case LEFT:
                        lp.x = at[0] - w;
                        lp.y = at[1] + clickedView.getHeight() / 2 - h / 2;
                        break;
                    case RIGHT:
                        lp.x = at[0] + clickedView.getWidth();
                        lp.y = at[1] + clickedView.getHeight() / 2 - h / 2;
                        break;
                }
                lp.x = Math.max(0, lp.x);
                lp.y = Math.max(0, lp.y + offsetY);
            }
            window.setAttributes(lp);
        }
        super.show();
    }
}
