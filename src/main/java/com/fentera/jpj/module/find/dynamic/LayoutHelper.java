/*
 * Builds an empty-state view from R.layout.generic_empty, sets its image and optional text, and
 * installs it on a BaseQuickAdapter through setEmptyView. showEmptyView and showEmptyViewLowered
 * differ only in the top margin they use when lowHigh is set. showEmptyViewImage delegates to
 * showEmptyView with no text and no listener. The two showCurrent methods inflate with the
 * activity returned by BooActivityManager instead of a passed Context. Each method returns without
 * doing anything when the adapter, or the context or current activity, is null.
 */
package com.fentera.jpj.module.find.dynamic;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentera.jpj.R;

/**
 * 对空布局进行设置
 */

public class LayoutHelper {

    /**
     * @param emptyImage 空布局图片
     * @param emptyText 提示文字
     */
    public static void showEmptyView(Context context, BaseQuickAdapter adapter,
                                     @DrawableRes int emptyImage, @StringRes int emptyText,
                                     boolean lowHigh, View.OnClickListener listener) {
        if (adapter == null || context == null) {
            return;
        }
        // With a null parent, the root's XML layout params are dropped during inflation, which is
        // why the lowHigh branch sets its own.
        View view = LayoutInflater.from(context).inflate(R.layout.generic_empty, null);
        if (lowHigh){
            // This cast requires generic_empty's root to be a LinearLayout; any other root type
            // throws ClassCastException here.
            LinearLayout layout=(LinearLayout)view;
            layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view spans the full width, sizes
            // its height to its content, and sits at the top.
            final LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1,-2);

            // The 140 is in pixels, not dp, so the gap looks smaller on denser screens.
            params.setMargins(0,140,0,0);
            layout.setLayoutParams(params);
        }
        ImageView imgImg = (ImageView) view.findViewById(R.id.imgImg);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        imgImg.setImageResource(emptyImage);
        // A resource id of 0 means no text was given, so the layout's own text stays in place;
        // showEmptyViewImage relies on this when it passes 0.
        if (emptyText != 0) {
            tvText.setText(emptyText);
        }
        // Only the image is made clickable, and with a null listener the view has no click
        // handling at all.
        if (listener != null) {
            imgImg.setOnClickListener(listener);
        }
        adapter.setEmptyView(view);
    }

    public static void showEmptyViewImage(Context context, BaseQuickAdapter adapter
            , @DrawableRes int emptyImage, boolean lowHigh) {
        showEmptyView(context, adapter, emptyImage, 0, lowHigh, null);
    }

    public static void showCurrentEmptyView(BaseQuickAdapter adapter, @DrawableRes int emptyImage,
                                            @StringRes int emptyText) {
        showCurrentEmptyViewWithListener(adapter, emptyImage, emptyText, null);
    }

    public static void showCurrentEmptyViewWithListener(BaseQuickAdapter adapter,
                                                        @DrawableRes int emptyImage,
                                                        @StringRes int emptyText,
                                                        View.OnClickListener listener) {
        // Both the adapter and the current activity must be non-null, because the activity serves
        // as the inflation context in place of a Context argument.
        if (adapter == null || BooActivityManager.getInstance().getCurrentActivity() == null) {
            return;
        }
        View view = LayoutInflater.from(BooActivityManager.getInstance().getCurrentActivity()).inflate(R.layout.generic_empty, null);
        ImageView imgImg = (ImageView) view.findViewById(R.id.imgImg);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        imgImg.setImageResource(emptyImage);
        if (emptyText != 0) {
            tvText.setText(emptyText);
        }
        if (listener != null) {
            imgImg.setOnClickListener(listener);
        }
        adapter.setEmptyView(view);
    }


    /**
     * Works like showEmptyView, except that lowHigh pushes the view down by 600 pixels instead of
     * 140.
     */
    public static void showEmptyViewLowered(Context context, BaseQuickAdapter adapter,
                                            @DrawableRes int emptyImage, @StringRes int emptyText,
                                            boolean lowHigh, View.OnClickListener listener) {
        if (adapter == null || context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.generic_empty, null);
        if (lowHigh){
            LinearLayout layout=(LinearLayout)view;
            layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            final LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1,-2);

            params.setMargins(0,600,0,0);
            layout.setLayoutParams(params);
        }
        ImageView imgImg = (ImageView) view.findViewById(R.id.imgImg);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        imgImg.setImageResource(emptyImage);
        if (emptyText != 0) {
            tvText.setText(emptyText);
        }
        if (listener != null) {
            imgImg.setOnClickListener(listener);
        }
        adapter.setEmptyView(view);
    }
}
