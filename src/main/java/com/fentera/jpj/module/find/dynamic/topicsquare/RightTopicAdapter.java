/*
 * Binds the topics in the topic square's right column. Glide loads the picture, and a null content
 * or count falls back to empty or 0. The follow button's label comes from each item's like value,
 * and whether it shows comes from isEnabled. Button taps reach the adapter's child-click listener.
 */
package com.fentera.jpj.module.find.dynamic.topicsquare;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentera.jpj.R;

import java.util.List;

/**
 * 话题广场右栏的话题：图片、名称、简介、帖子数；可关注时（enabled）带关注按钮，按钮随 like 显示"关注"或"已关注".
 */
public class RightTopicAdapter extends BaseQuickAdapter<RightBean, BaseViewHolder> {
    private final Activity activity;

    public RightTopicAdapter(Activity activity, int layoutResId, List<RightBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, RightBean item) {
        ImageView image = helper.getView(R.id.imgTopic);
        Glide.with(activity).load(item.getImage()).into(image);
        helper.setText(R.id.tvTopicTitle, "#" + item.getTitle())
                .setText(R.id.tvTopicContent, item.getContent() == null ? "" : item.getContent())
                .setText(R.id.tvTopicCount, (item.getCount() == null ? "0" : item.getCount()) + "个帖子")
                .setText(R.id.btnFollowTopic, item.getLike() == 1 ? "已关注" : "关注")
                .setVisible(R.id.btnFollowTopic, item.isEnabled())
                .addOnClickListener(R.id.btnFollowTopic);
    }
}
