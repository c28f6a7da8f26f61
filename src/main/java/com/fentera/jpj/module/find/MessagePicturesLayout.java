/*
 * Lays out a post's pictures as a square grid inside a FrameLayout that measures and places its
 * children itself. set(bean) or set(bean, TYPE_VIDEO) fills cells through ensureCells. ensureCells
 * grows the reused cell list, hides the cells not needed and records shownCount. onMeasure and
 * onLayout then read shownCount to choose the number of columns and the cell size. A tap on a
 * picture gives the callback the views and full-size uris of that bind, while the video cell plays
 * inline through PlayerHelper.
 */
package com.fentera.jpj.module.find;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.fentera.jpj.module.find.dynamic.DynamicBean;
import com.fentera.jpj.module.find.dynamic.posting.SuffixHelper;
import com.luck.picture.lib.tools.ScreenUtils;
import com.xujiaji.playermid.base.PlayerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的图片宫格：一张图占三分之二宽，两张或四张两列，其余三列，最多九张；点击图片交给 OnPictureClickListener
 * 打开大图。视频帖只有一格：封面、播放图标和播放次数，点击在格子里播放。
 */
public class MessagePicturesLayout extends FrameLayout {
    /**
     * Pictures past the ninth are dropped from the grid and from the uris handed to the callback.
     */
    public static final int MAX_COUNT = 9;
    /** set(bean, TYPE_VIDEO) 显示视频帖. */
    public static final int TYPE_VIDEO = 99;

    public interface OnPictureClickListener {
        /**
         * @param imageView 被点击的图片
         * @param imageViews 各格子的图片，键为序号
         * @param uris 各图片的原图地址
         * @param index 被点击的序号
         * @param guid 帖子的 guid
         */
        void onPictureClick(ImageView imageView, SparseArray<ImageView> imageViews, List<Uri> uris, int index, String guid);
    }

    /**
     * Cells are created once and kept, and later binds reuse them by index, so a recycled row
     * keeps its child views.
     */
    private final List<CircleChildFrameLayout> cells = new ArrayList<>();
    private final int gap;
    /**
     * Number of cells in the grid as of the last ensureCells; 0 makes onMeasure report zero
     * height.
     */
    private int shownCount;
    private OnPictureClickListener callback;

    public MessagePicturesLayout(@NonNull Context context) {
        this(context, null);
    }

    public MessagePicturesLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4dp gap is used both across and down, and cellSize subtracts it before sharing out
        // the width.
        gap = ScreenUtils.dip2px(context, 4);
    }

    public void setCallback(OnPictureClickListener callback) {
        this.callback = callback;
    }

    /** 显示帖子的图片（缩略图在格子里，原图给大图）. */
    public void set(DynamicBean bean) {
        // A null image list counts as empty, which leaves no cell shown.
        List<String> images = bean.getImages() != null ? bean.getImages() : new ArrayList<>();
        // Thumbnails are used only when their count matches the images; otherwise the full images
        // go into the cells too, so index i lines up in both lists.
        List<String> thumbs = bean.getThumbs() != null && bean.getThumbs().size() == images.size() ? bean.getThumbs() : images;
        // For example, 12 images give 9 cells.
        int count = Math.min(images.size(), MAX_COUNT);
        ensureCells(count);
        // The map and the uri list are built fresh on each bind and captured by every click
        // listener, so a tap reports only this bind's views and uris.
        SparseArray<ImageView> imageViews = new SparseArray<>();
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            uris.add(Uri.parse(images.get(i)));
        }
        for (int i = 0; i < count; i++) {
            CircleChildFrameLayout cell = cells.get(i);
            // Clears any play badge left on the same cell by an earlier video bind.
            cell.setVideoInfo(false, 0);
            cell.setGifTipVisible(SuffixHelper.isGif(images.get(i)));
            ImageView imageView = cell.getImageView();
            imageViews.put(i, imageView);
            Glide.with(this).load(thumbs.get(i)).into(imageView);
            final int index = i;
            // The callback field is read when the tap happens, so a setCallback made after set
            // still takes effect.
            imageView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onPictureClick(imageView, imageViews, uris, index, bean.getGuid());
                }
            });
        }
    }

    /** type 为 TYPE_VIDEO 时显示视频帖，否则同 set(bean). */
    public void set(DynamicBean bean, int type) {
        DynamicBean.VideoBean video = bean.getVideoInfo();
        // Falls back to the picture grid when the type is not TYPE_VIDEO or the post has no video
        // info.
        if (type != TYPE_VIDEO || video == null) {
            set(bean);
            return;
        }
        ensureCells(1);
        CircleChildFrameLayout cell = cells.get(0);
        cell.setGifTipVisible(false);
        cell.setVideoInfo(true, video.getPlayNum());
        ImageView cover = cell.getImageView();
        Glide.with(this).load(video.getCover()).into(cover);
        cover.setOnClickListener(v -> {
            // Plays only when the view sits in an Activity and the post has a url; PlayerHelper
            // gets the activity before play is called and plays inside this cell.
            if (getContext() instanceof Activity && video.getUrl() != null) {
                PlayerHelper.getInstance().setActivity((Activity) getContext());
                PlayerHelper.getInstance().play(cell, video.getUrl());
            }
        });
    }

    /**
     * Grows the list to count cells, then removes every child past the fourth from every cell and
     * shows only the first count cells; for example, count 3 with 5 cells leaves cells 3 and 4
     * GONE.
     */
    private void ensureCells(int count) {
        while (cells.size() < count) {
            CircleChildFrameLayout cell = new CircleChildFrameLayout(getContext());
            cells.add(cell);
            addView(cell);
        }
        for (int i = 0; i < cells.size(); i++) {
            CircleChildFrameLayout cell = cells.get(i);
            // a player left in a cell by an earlier video goes away with the cell's reuse
            while (cell.getChildCount() > 4) {
                cell.removeViewAt(4);
            }
            cell.setVisibility(i < count ? VISIBLE : GONE);
        }
        shownCount = count;
        // A new shownCount changes the grid's size even when no child view changed, so layout has
        // to run again.
        requestLayout();
    }

    private int columns() {
        // One cell uses 1 column, 2 or 4 cells use 2 columns (4 becomes 2×2), and any other count
        // uses 3.
        return shownCount == 1 ? 1 : shownCount == 2 || shownCount == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // A single picture takes two thirds of the width; every other count uses a third of the
        // width less the gaps, even in two columns. With a 12px gap, a width of 300 gives (300 -
        // 24) / 3 = 92.
        return shownCount == 1 ? width * 2 / 3 : (width - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (shownCount == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int size = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < shownCount; i++) {
            cells.get(i).measure(spec, spec);
        }
        // This is a ceiling division: 5 cells in 3 columns give 2 rows, so the height is 2 sizes
        // plus 1 gap.
        int rows = (shownCount + columns() - 1) / columns();
        setMeasuredDimension(width, rows * size + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int size = cellSize(right - left);
        int columns = columns();
        for (int i = 0; i < shownCount; i++) {
            View cell = cells.get(i);
            // Cells fill row by row; cell 4 in 3 columns lands in column 1 of row 1.
            int x = (i % columns) * (size + gap);
            int y = (i / columns) * (size + gap);
            cell.layout(x, y, x + size, y + size);
        }
    }
}
