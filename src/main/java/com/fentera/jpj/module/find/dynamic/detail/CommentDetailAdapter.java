/*
 * Binds the reply rows under a comment: the replier's avatar and name, the text, the date, the
 * like count and the like icon. Taps on the avatar and the like icon reach the adapter's
 * child-click listener.
 */
package com.fentera.jpj.module.find.dynamic.detail;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentera.jpj.R;
import com.fentera.jpj.helper.AppImageLoader;

/**
 * 一条评论下的回复：回复人的头像、昵称、"回复 某人："加内容、时间和点赞.
 */
public class CommentDetailAdapter extends BaseQuickAdapter<CommentDetailBean, BaseViewHolder> {

    public CommentDetailAdapter(Activity activity, int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentDetailBean item) {
        CommentDetailBean.ReplyUserBean replyUser = item.getReplyUser();
        CommentDetailBean.BeReplyUserBean beReplyUser = item.getBeReplyUser();
        AppImageLoader.loadAvatar(helper.getView(R.id.roundImage), replyUser != null ? replyUser.getImage() : null, replyUser != null ? replyUser.getSex() : null);
        String content = item.getContent() == null ? "" : item.getContent();
        // The prefix is added only when the reply has a target whose name is set; target A and
        // content hi give 回复 A：hi.
        if (beReplyUser != null && beReplyUser.getName() != null) {
            content = "回复 " + beReplyUser.getName() + "：" + content;
        }
        helper.setText(R.id.tvName, replyUser != null ? replyUser.getName() : "")
                .setText(R.id.tvContent, content)
                .setText(R.id.tvDate, item.getDate())
                .setText(R.id.tvGoodNum, String.valueOf(item.getLikeNum()))
                .setImageResource(R.id.imgGood, item.getIsZan() == 1 ? R.mipmap.zan_green : R.mipmap.zan)
                .addOnClickListener(R.id.roundImage)
                .addOnClickListener(R.id.imgGood);
    }
}
