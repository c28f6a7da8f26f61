/*
 * Binds each post row: the author's avatar and nickname, the text folded or open, up to three
 * topic chips, a picture grid or video cell, and comment and like counts. A delete button shows
 * only on the current user's posts. Taps on the fold toggles, delete button, nickname, icon, topic
 * chips and like count reach the adapter's child-click listener, and picture taps go to
 * onPictureClick. getItemId derives post ids from their guid.
 */
package com.fentera.jpj.module.find.dynamic;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentera.jpj.R;
import com.fentera.jpj.base.App;
import com.fentera.jpj.helper.AppImageLoader;
import com.fentera.jpj.module.find.MessagePicturesLayout;
import com.fentera.jpj.repository.entity.UserDaoBean;

import java.util.List;

/**
 * 帖子列表：作者、正文（长文先收起，点"全文"展开）、话题、图片或视频、评论数与点赞数；自己的帖子可删除。
 * 帖子的 liked 标记表示正文已展开.
 */
public class DynamicAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {
    /** 超过这么多字的正文先收起. */
    private static final int FOLDED_LENGTH = 100;
    /**
     * Number of lines shown while the text is folded.
     */
    private static final int FOLDED_LINES = 4;

    private final MessagePicturesLayout.OnPictureClickListener onPictureClick;

    public DynamicAdapter(Activity activity, MessagePicturesLayout.OnPictureClickListener onPictureClick, int layoutResId) {
        super(layoutResId);
        this.onPictureClick = onPictureClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicBean item) {
        DynamicBean.UserBean user = item.getUser();
        AppImageLoader.loadAvatar(helper.getView(R.id.imgHead), user != null ? user.getAvatar() : null, user != null ? user.getSex() : null);
        helper.setText(R.id.tvNickname, user != null ? user.getNickname() : "");

        String title = item.getTitle() == null ? "" : item.getTitle();
        TextView content = helper.getView(R.id.tvContent);
        content.setText(title);
        // Folds only text longer than FOLDED_LENGTH that has not been opened; 150 characters with
        // liked false give 4 lines and show the 全文 toggle.
        boolean folded = !item.isLiked() && title.length() > FOLDED_LENGTH;
        content.setMaxLines(folded ? FOLDED_LINES : Integer.MAX_VALUE);
        // Here setGone takes a visibility flag: true shows the view and false hides it, so the
        // toggles appear only while folded.
        helper.setGone(R.id.tvOpen, folded).setGone(R.id.tvArrow, folded);

        int[] topicIds = {R.id.topic, R.id.topicOne, R.id.topicTwo};
        List<DynamicBean.TopicBean> topics = item.getTopics();
        for (int i = 0; i < topicIds.length; i++) {
            // Only the first three topics are shown; a slot with no topic is hidden and its text
            // is left as it was.
            boolean has = topics != null && i < topics.size();
            helper.setGone(topicIds[i], has);
            if (has) {
                helper.setText(topicIds[i], "#" + topics.get(i).getTitle());
            }
        }

        MessagePicturesLayout pictures = helper.getView(R.id.messagePictures);
        // The callback is set again on each bind because rows are recycled.
        pictures.setCallback(onPictureClick);
        // Video wins over images, and a post with neither hides the grid.
        if (item.isVideo() && item.getVideoInfo() != null) {
            pictures.setVisibility(View.VISIBLE);
            pictures.set(item, MessagePicturesLayout.TYPE_VIDEO);
        } else if (item.getImages() != null && !item.getImages().isEmpty()) {
            pictures.setVisibility(View.VISIBLE);
            pictures.set(item);
        } else {
            pictures.setVisibility(View.GONE);
        }

        helper.setText(R.id.msgNum, item.getCommentCount() == null ? "0" : item.getCommentCount());
        TextView goodNum = helper.getView(R.id.goodNum);
        goodNum.setText(item.getLikeNum() == null ? "0" : item.getLikeNum());
        // A getZan of 1 puts the green like icon at the left of the count.
        goodNum.setCompoundDrawablesWithIntrinsicBounds(item.getZan() == 1 ? R.mipmap.zan_green : R.mipmap.zan, 0, 0, 0);
        helper.setGone(R.id.tvComment, false);

        UserDaoBean me = App.getInstance().currentUser();
        // The post counts as mine only when a user is logged in, the post has an author, and the
        // two guids match; with no logged-in user the delete button stays hidden.
        boolean mine = me != null && user != null && me.getGuid() != null && me.getGuid().equals(user.getUserGuid());
        helper.setGone(R.id.btnDelete, mine);

        helper.addOnClickListener(R.id.tvArrow)
                .addOnClickListener(R.id.tvOpen)
                .addOnClickListener(R.id.btnDelete)
                .addOnClickListener(R.id.tvNickname)
                .addOnClickListener(R.id.icon)
                .addOnClickListener(R.id.topic)
                .addOnClickListener(R.id.topicOne)
                .addOnClickListener(R.id.topicTwo)
                .addOnClickListener(R.id.goodNum);
    }

    /** 帖子按 guid 有固定的 id（页面打开了 setHasStableIds）；头尾等行用各自的类型. */
    @Override
    public long getItemId(int position) {
        // Subtracts the header rows to turn the adapter position into a data index; item is null
        // for rows with no post.
        DynamicBean item = getItem(position - getHeaderLayoutCount());
        if (item != null && item.getGuid() != null && getItemViewType(position) != EMPTY_VIEW) {
            // Masking keeps a post's id within 0 to 2^32 - 1, which keeps it apart from the
            // negative ids of the header, footer and other rows.
            return item.getGuid().hashCode() & 0xffffffffL;
        }
        // Any other row, including a post without a guid, takes minus its view type as its id.
        return -getItemViewType(position);
    }
}
