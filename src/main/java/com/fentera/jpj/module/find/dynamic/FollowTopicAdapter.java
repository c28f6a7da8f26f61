/*
 * Binds topic rows for the follow lists. Glide loads the picture, and a null content or count
 * falls back to empty or 0. The button label comes from the type fixed for the whole adapter at
 * construction, not from each topic. Button taps reach the adapter's child-click listener.
 */
package com.fentera.jpj.module.find.dynamic;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentera.jpj.R;

import java.util.List;

/**
 * 话题行：图片、名称、简介、帖子数和关注按钮。type 0 是推荐的话题（按钮"关注"），1 是已关注的话题（按钮"已关注"）.
 */
public class FollowTopicAdapter extends BaseQuickAdapter<FollowTopicBean.TopicBean, BaseViewHolder> {
    public static final int TYPE_SUGGESTED = 0;
    /**
     * Any type other than TYPE_FOLLOWED labels the button 关注.
     */
    public static final int TYPE_FOLLOWED = 1;

    private final Activity activity;
    private final int type;

    public FollowTopicAdapter(Activity activity, int layoutResId, List<FollowTopicBean.TopicBean> data, int type) {
        super(layoutResId, data);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowTopicBean.TopicBean item) {
        ImageView image = helper.getView(R.id.imgTopic);
        Glide.with(activity).load(item.getImage()).into(image);
        // The button is made visible on every bind, and the count reads like 12个帖子.
        helper.setText(R.id.tvTopicTitle, "#" + item.getTitle())
                .setText(R.id.tvTopicContent, item.getContent() == null ? "" : item.getContent())
                .setText(R.id.tvTopicCount, (item.getCount() == null ? "0" : item.getCount()) + "个帖子")
                .setText(R.id.btnFollowTopic, type == TYPE_FOLLOWED ? "已关注" : "关注")
                .setVisible(R.id.btnFollowTopic, true)
                .addOnClickListener(R.id.btnFollowTopic);
    }
}
