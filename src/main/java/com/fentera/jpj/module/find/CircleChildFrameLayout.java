/*
 * Square image tile with overlays: a full-size center-cropped image, a centered "GIF" label, a
 * centered play icon and a bottom-left duration label, all built in code and all overlays hidden
 * at first. Callers show overlays through setGifTipVisible and setVideoInfo. Unless
 * setRectangle(true) is used, onMeasure forces the height to equal the width.
 */
package com.fentera.jpj.module.find;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fentera.jpj.R;
import com.luck.picture.lib.tools.ScreenUtils;

/**
 * 带GIF和视频标识的图片布局
 *
 */
public class CircleChildFrameLayout extends FrameLayout {
    /**
     * Defaults to false, so tiles are square unless a caller opts out; the value is read at the
     * next measure pass.
     */
    private boolean rectangle;
    private ImageView imageView;
    private TextView gifTip;
    private ImageView playIcon;
    private TextView durationText;

    /**
     * Children are added in the order image, GIF label, play icon, duration label, so each later
     * one draws above the image.
     */
    public CircleChildFrameLayout(@NonNull Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gifTip = new TextView(context);
        gifTip.setBackgroundResource(R.drawable.shape_gif_tip_bg);
        gifTip.setText("GIF");
        gifTip.setTextSize(12);
        gifTip.setTextColor(Color.WHITE);
        gifTip.setGravity(Gravity.CENTER);
        // The GIF label and play icon share one 27dp square size, the same background and center
        // gravity, so they occupy the same spot.
        LayoutParams gifLayoutParams = new LayoutParams(
                ScreenUtils.dip2px(context, 27), ScreenUtils.dip2px(context, 27));
        gifLayoutParams.gravity = Gravity.CENTER;
        gifTip.setLayoutParams(gifLayoutParams);
        gifTip.setVisibility(GONE);
        playIcon = new ImageView(context);
        playIcon.setBackgroundResource(R.drawable.shape_gif_tip_bg);
        playIcon.setImageResource(R.drawable.ic_player);
        playIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams playIconLayoutParams = new LayoutParams(
                ScreenUtils.dip2px(context, 27), ScreenUtils.dip2px(context, 27));
        playIconLayoutParams.gravity = Gravity.CENTER;
        playIcon.setLayoutParams(playIconLayoutParams);
        playIcon.setVisibility(GONE);

        durationText = new TextView(context);
        // The duration label carries its own play icon to its left, 4dp from the text, and starts
        // as "0" until setDuration is called.
        durationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player, 0, 0, 0);
        durationText.setTextColor(ContextCompat.getColor(context, R.color.white));
        durationText.setTextSize(12);
        durationText.setText("0");
        durationText.setCompoundDrawablePadding(ScreenUtils.dip2px(context, 4));
        LayoutParams durationTextLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom gravity with a 16dp left margin and 8dp bottom margin places it in the lower-left
        // corner.
        durationTextLayoutParams.gravity = Gravity.BOTTOM;
        durationTextLayoutParams.leftMargin = ScreenUtils.dip2px(context, 16);
        durationTextLayoutParams.bottomMargin = ScreenUtils.dip2px(context, 8);
        durationText.setLayoutParams(durationTextLayoutParams);
        durationText.setVisibility(GONE);

        addView(imageView);
        addView(gifTip);
        addView(playIcon);
        addView(durationText);
    }

    public void setGifTipVisible(boolean gifTipVisible) {
        gifTip.setVisibility(gifTipVisible ? VISIBLE : GONE);
    }

    public void setDuration(int duration) {
        // Shows the raw number without formatting, for example 15 gives "15".
        durationText.setText(String.valueOf(duration));
    }

    /**
     * For a video the duration label and centered play icon are both shown; otherwise both are
     * hidden and the duration text is left as it was.
     */
    public void setVideoInfo(boolean isVideo, int duration) {
        if (isVideo) {
            durationText.setVisibility(VISIBLE);
            setDuration(duration);
        } else {
            durationText.setVisibility(GONE);
        }
        playIcon.setVisibility(isVideo ? VISIBLE : GONE);
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rectangle) {
            return;
        }
        // Uses the width spec's size for both sides, for example a 300px width gives a 300x300
        // tile, whatever height the parent offered.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    public void setImageView(ImageView imageView) {
        // Only replaces the field that getImageView returns; the image view added in the
        // constructor stays in the layout.
        this.imageView = imageView;
    }

    public void setRectangle(boolean rectangle) {
        this.rectangle = rectangle;
    }
}
