/*
 * Binds each user row and decides which follow button shows by combining listType with the row's
 * followed flag.
 */
package com.fentera.jpj.module.mine;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentera.jpj.R;
import com.fentera.jpj.helper.AppImageLoader;

/**
 * 关注列表或粉丝列表的用户：头像、名字、VIP 标记和关注按钮。关注列表里的人起初都已关注（显示"已关注"），
 * 粉丝列表里的人起初未关注（显示"关注"）；followed 表示本页上已把这一行的关注状态改过.
 */
public class UserListAdapter extends BaseQuickAdapter<UserListBean, BaseViewHolder> {
    private final String listType;

    public UserListAdapter(Activity activity, String listType, int layoutResId) {
        super(layoutResId);
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListBean item) {
        ImageView head = helper.getView(R.id.imgHead);
        AppImageLoader.loadAvatar(head, item.getImageUrl());
        // The two flags are combined with XOR: on a "follow" list an unchanged row counts as
        // following, and on any other list as not. For example, on the follow list followed=false
        // gives true, so btnWeFollow shows and btnFollow hides; flipping followed swaps them.
        boolean following = "follow".equals(listType) != item.isFollowed();
        // The nick is used when it is non-empty, otherwise the name; both buttons report clicks to
        // the item child click listener.
        helper.setText(R.id.tvName, item.getNick() != null && !item.getNick().isEmpty() ? item.getNick() : item.getName())
                .setGone(R.id.imgVip, item.isVip())
                .setGone(R.id.btnFollow, !following)
                .setGone(R.id.btnWeFollow, following)
                .addOnClickListener(R.id.btnFollow)
                .addOnClickListener(R.id.btnWeFollow);
    }
}
