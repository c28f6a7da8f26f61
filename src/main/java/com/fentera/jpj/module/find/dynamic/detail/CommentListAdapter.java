/*
 * Binds top-level comments: the author's avatar and name, the text, the date and likes, plus up to
 * two replies inline and a link with the reply total. Taps on the like icon, avatar and reply link
 * reach the adapter's child-click listener.
 */
package com.fentera.jpj.module.find.dynamic.detail;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentera.jpj.R;
import com.fentera.jpj.helper.AppImageLoader;

import java.util.List;

/**
 * 帖子的一级评论：头像、昵称、内容、时间、点赞，以及前两条回复和"共N条回复"（点开看全部回复）.
 */
public class CommentListAdapter extends BaseQuickAdapter<GetCommentBean, BaseViewHolder> {
    /**
     * Replies shown inline; the rest are reached through the count link.
     */
    private static final int SHOWN_REPLIES = 2;


    public CommentListAdapter(Activity activity, int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCommentBean item) {
        GetCommentBean.UserBean user = item.getUser();
        AppImageLoader.loadAvatar(helper.getView(R.id.imgHead), user != null ? user.getImage() : null, user != null ? user.getSex() : null);
        helper.setText(R.id.tvName, user != null ? user.getName() : "")
                .setText(R.id.tvCommentContent, item.getComment())
                .setText(R.id.tvDate, item.getDate())
                .setText(R.id.tvGoodNum, String.valueOf(item.getLikeNum()))
                .setImageResource(R.id.imgGood, item.getIsZan() == 1 ? R.mipmap.zan_green : R.mipmap.zan);

        StringBuilder replies = new StringBuilder();
        List<GetCommentBean.ReplyBean> replyList = item.getReply();
        if (replyList != null) {
            // Stops at two replies or at the end of the list, and joins lines with newlines, with
            // none before the first.
            for (int i = 0; i < replyList.size() && i < SHOWN_REPLIES; i++) {
                if (replies.length() > 0) {
                    replies.append('\n');
                }
                replies.append(replyList.get(i).getName()).append("：").append(replyList.get(i).getContent());
            }
        }
        // Hides the replies view when nothing was added and the count link when the reply count is
        // 0; 5 replies show two lines and 共5条回复 >.
        helper.setText(R.id.tvReplies, replies)
                .setGone(R.id.tvReplies, replies.length() > 0)
                .setText(R.id.tvReplyCount, "共" + item.getReplyCount() + "条回复 >")
                .setGone(R.id.tvReplyCount, item.getReplyCount() != 0);

        helper.addOnClickListener(R.id.imgGood)
                .addOnClickListener(R.id.imgHead)
                .addOnClickListener(R.id.tvReplyCount);
    }
}
