/*
 * Shows the media picked for a post, plus a trailing add cell. getItemCount adds one slot while
 * the data is below maxCount, and getItemViewType marks that slot TYPE_ADD. convert receives null
 * for that slot and draws the add icon. The delete buttons and the add image reach the adapter's
 * child-click listener.
 */
package com.fentera.jpj.module.find.dynamic.posting;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentera.jpj.R;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * 发帖时选中的图片或视频，每格带删除按钮；未满 maxCount 时最后多一格"+"，点它（R.id.image，位置等于数据个数）去选；这一格不算行点击.
 */
public class MediaGridAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    private static final int TYPE_ADD = 1;

    private final int maxCount;

    public MediaGridAdapter(int maxCount) {
        super(R.layout.item_media_grid);
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, 3 items give 4 cells and 9 items give 9, with no add cell.
        return getData().size() < maxCount ? getData().size() + 1 : getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The slot right after the last item is the add cell.
        return position == getData().size() ? TYPE_ADD : super.getItemViewType(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        ImageView image = helper.getView(R.id.image);
        if (item == null) {
            image.setImageResource(R.drawable.ic_add_image);
            // Clears the row click, so on the add cell only R.id.image reacts, through the
            // child-click listener at a position equal to the data size.
            helper.itemView.setOnClickListener(null);
            helper.setGone(R.id.button_delete_image, false)
                    .setGone(R.id.tvDuration, false)
                    .addOnClickListener(R.id.image);
            return;
        }
        // The compressed file is used when there is one, and the original path otherwise.
        String path = item.getCompressPath() != null ? item.getCompressPath() : item.getPath();
        Glide.with(image).load(path).into(image);
        // Counts as video when the mime type starts with video, and only then is the duration
        // shown.
        boolean video = item.getPictureType() != null && item.getPictureType().startsWith("video");
        helper.setGone(R.id.button_delete_image, true)
                .setGone(R.id.tvDuration, video)
                .setText(R.id.tvDuration, formatDuration(item.getDuration()))
                .addOnClickListener(R.id.button_delete_image);
    }

    /** 65000 毫秒显示为 01:05. */
    private static String formatDuration(long millis) {
        // Counts whole seconds and drops the rest, and minutes are not capped at 59; 3,725,000 ms
        // gives 62:05.
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
