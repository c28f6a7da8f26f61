/*
 * Stand-in for NewbieGuide's Builder (com.app.hubert.guide.core): collects the pages and shows
 * them one after another over the activity's content. Whether a label was shown is kept in the
 * app's SharedPreferences, as the library does.
 */
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;
    private boolean alwaysShow;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** Shows the first page, unless this label was shown before and alwaysShow is off. */
    public void show() {
        if (activity == null || pages.isEmpty()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!alwaysShow && label != null && prefs.getBoolean(label, false)) {
            return;
        }
        if (label != null) {
            prefs.edit().putBoolean(label, true).apply();
        }
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Posted so that the highlighted views are laid out and have their place on screen.
        content.post(() -> showPage(content, 0));
    }

    private void showPage(final ViewGroup content, final int index) {
        if (index >= pages.size()) {
            return;
        }
        final GuideLayout layout = new GuideLayout(activity, pages.get(index));
        layout.setOnClickListener(v -> {
            content.removeView(layout);
            showPage(content, index + 1);
        });
        content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The dimmed overlay with the highlighted views cut out and the page's layout on top. */
    @SuppressLint("ViewConstructor")
    static class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Activity activity, GuidePage page) {
            super(activity);
            this.page = page;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setClickable(true);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (page.getLayoutRes() != 0) {
                LayoutInflater.from(activity).inflate(page.getLayoutRes(), this, true);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xB3000000);
            int[] self = new int[2];
            getLocationInWindow(self);
            for (int i = 0; i < page.getHighLightViews().size(); i++) {
                View view = page.getHighLightViews().get(i);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                RectF rect = new RectF(location[0] - self[0], location[1] - self[1],
                        location[0] - self[0] + view.getWidth(), location[1] - self[1] + view.getHeight());
                HighLight.Shape shape = page.getHighLightShapes().get(i);
                if (shape == HighLight.Shape.CIRCLE) {
                    float radius = Math.max(rect.width(), rect.height()) / 2f;
                    canvas.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
                } else if (shape == HighLight.Shape.OVAL) {
                    canvas.drawOval(rect, clearPaint);
                } else if (shape == HighLight.Shape.ROUND_RECTANGLE) {
                    canvas.drawRoundRect(rect, 16f, 16f, clearPaint);
                } else {
                    canvas.drawRect(rect, clearPaint);
                }
            }
            super.onDraw(canvas);
        }
    }
}
