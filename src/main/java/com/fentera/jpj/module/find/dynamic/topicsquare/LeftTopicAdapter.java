/*
 * Binds the category rows in the topic square's left column. Each row's look comes from its own
 * isSelected flag, and this adapter never changes that flag. A selected row gets accent text, the
 * indicator and a white background; any other row gets primary text, no indicator and the
 * left-column background.
 */
package com.fentera.jpj.module.find.dynamic.topicsquare;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentera.jpj.R;

import java.util.List;

/**
 * 话题广场左栏的分类，选中的一项高亮.
 */
public class LeftTopicAdapter extends BaseQuickAdapter<TopicLeftItem, BaseViewHolder> {
    private final Activity activity;

    public LeftTopicAdapter(Activity activity, int layoutResId, List<TopicLeftItem> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicLeftItem item) {
        boolean selected = item.isSelected();
        helper.setText(R.id.tvLeftTitle, item.getTitle())
                .setTextColor(R.id.tvLeftTitle, ContextCompat.getColor(activity, selected ? R.color.colorAccent : R.color.textColorPrimary))
                .setVisible(R.id.leftIndicator, selected);
        // The background goes on the whole row, not just the title.
        helper.itemView.setBackgroundColor(ContextCompat.getColor(activity, selected ? R.color.white : R.color.find_left_background));
    }
}
