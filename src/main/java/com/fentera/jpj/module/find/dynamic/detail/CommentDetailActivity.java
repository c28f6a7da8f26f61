/*
 * Shows the replies under one comment in a paged pull-to-refresh list, and lets the user reply to
 * a row, open a replier's profile or toggle a like. start packs the comment guid and the reply
 * count into the Intent, and handleIntentArguments reads them back. initView builds the list and
 * hands page loading to LoadMoreWrapper, and bindListeners wires clicks to the adapter that
 * initView created. Replies and like toggles go through Net with callbacks from CallbackHandler,
 * and only their success paths change the screen.
 */
package com.fentera.jpj.module.find.dynamic.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.module.find.dynamic.userhome.UserHomeActivity;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;
import com.fentera.jpj.wrapper.LoadMoreWrapper;

import com.fentera.jpj.repository.entity.LikeCommentRequest;
import com.fentera.jpj.repository.entity.ReplyRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Callback;

/**
 * 做评论
 */
@Page(layoutId = R.layout.activity_commentdetail, statusTextLightModeNotFullScreen = true)
public class CommentDetailActivity extends BaseActivity {

    /**全部回复数*/
    private TextView replyCountText;
    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * Reply total shown in the header, read from the "number" extra; it is 0 when that extra is
     * absent.
     */
    private int commentNumber;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CommentDetailAdapter adapter;
    /**
     * Guid of the parent comment, used both to fetch replies and to post new ones; it is null if
     * the extra is missing.
     */
    private String commentGuid;

    /**
     * The extra keys written here must match the ones read in handleIntentArguments, or the screen
     * opens with a count of 0 and a null guid.
     */
    public static void start(Context activity, int number, String commentGuid) {
        Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("commentGuid", commentGuid);
        activity.startActivity(intent);

    }

    @Override
    public void initView() {
        super.initView();
        backButton = (ImageView) findViewById(R.id.imgBack);
        replyCountText = (TextView) findViewById(R.id.tvNum);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentDetailAdapter(this, R.layout.item_comment_detail);
        // LoadMoreWrapper drives paging and refresh by calling this lambda with a page number and
        // a Retrofit callback, which loadComments forwards to Net.
        LoadMoreWrapper.Companion.create(recyclerView, adapter, refreshLayout, (page, netCallback) -> {
            loadComments(page, netCallback);
            return null;
        });
        recyclerView.setAdapter(adapter);
        // Depends on handleIntentArguments having set commentNumber before this runs; otherwise
        // the header reads 0.
        replyCountText.setText("全部" + commentNumber + "条回复");
    }

    /**
     *加载评论数据
     */
    private void loadComments(Integer page, Callback netCallback) {
        // Fetches the replies for commentGuid at the requested page and delivers the result to the
        // callback supplied by the wrapper.
        Net.getInstance().getCommentReplies(commentGuid, page, netCallback);

    }

    @Override
    public void bindListeners() {
        // The listeners attach to the current adapter field, so this must run after initView. The
        // reply success path calls both again in that order so the new adapter gets wired.
        super.bindListeners();
        //返回
        backButton.setOnClickListener(v -> onBackClick(v));
        //二级评论RecyclerView的点击事件
        adapter.setOnItemClickListener((adapter1, view, position) -> showReplyDialog(adapter1, view, position));
        //二级评论RecyclerView的子控件的点击事件
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1, view, position));
    }

    /**
     * 返回
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * Replaced on every row click, so only the latest dialog is referenced.
     */
    private ReplyDialog inputDialog;

    /**
     * 显示回复对话框
     */
    private void showReplyDialog(BaseQuickAdapter adapter, View view, int position) {
        // Two dialogs are chained here: the ReplyDialog's onReply opens a second dialog that holds
        // the input field and the send and cancel buttons.
        inputDialog = new ReplyDialog(this);
        inputDialog.setListener(new ReplyDialog.ReplyDialogListener() {
            @Override
            public void onReply() {//发表点击监听
                Dialog dialog = new Dialog(CommentDetailActivity.this);
                dialog.setContentView(R.layout.dialog_secondcomment);
                EditText etSecondComment = (EditText) dialog.findViewById(R.id.etSecondComment);
                Button btRelease = (Button) dialog.findViewById(R.id.btRelease);
                Button btCancel = (Button) dialog.findViewById(R.id.btCancel);
                //发表回复
                btRelease.setOnClickListener(release -> {
                    // Blank input is rejected with a toast, and the dialog stays open for another
                    // try.
                    if (TextUtils.isEmpty(etSecondComment.getText())) {
                        ToastUtils.show("请输入回复内容！");
                    } else {
                        // The reply is aimed at the clicked row's replier. It sends the comment
                        // guid, the typed text, null, and that replier's guid, using the position
                        // captured when the row was clicked.
                        Net.getInstance().replyComment(new ReplyRequest(commentGuid, etSecondComment.getText().toString(), null, CommentDetailActivity.this.adapter.getItem(position).getReplyUser().getGuid())
                                , CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                                    @Override
                                    public void success(@Nullable ResultBean<Object> instance) {
                                        super.success(instance);
                                        // On success, initView and bindListeners run again. This
                                        // builds a new adapter, reloads the list and rebinds
                                        // listeners. The header count still shows the original
                                        // commentNumber.
                                        initView();
                                        bindListeners();
                                        ToastUtils.show("回复评论成功！");
                                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                                hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                    }
                                }, false, CommentDetailActivity.this, false)
                        );
                        // Closes right after the request is sent, without waiting for the server's
                        // answer.
                        dialog.dismiss();
                    }
                });
                //取消发表
                btCancel.setOnClickListener(cancel -> dialog.dismiss());
                dialog.show();
            }
        });
        inputDialog.show();
    }

    /**
     * Shared scratch state for like toggles. likeNum is set in the callback from the clicked row's
     * own count, changed by one.
     */
    private int isZan, likeNum;

    /**
     * 二级评论RecyclerView的子控件的点击事件
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The avatar opens the replier's profile. Any other child view that reports a click is
        // treated as the like control.
        if (view.getId() == R.id.roundImage) {
            UserHomeActivity.start(this, this.adapter.getItem(position).getReplyUser().getGuid());
        } else {
            likeNum = this.adapter.getItem(position).getLikeNum();
            // isZan of 1 means the row is already liked. Both branches call the same
            // toggleCommentLike endpoint and differ only in how they update the local row. For
            // example, isZan 1 with likeNum 5 becomes isZan 0 with likeNum 4 on success, and isZan
            // 0 with likeNum 5 becomes 1 and 6.
            if (this.adapter.getItem(position).getIsZan() == 1) {
                Net.getInstance().toggleCommentLike(new LikeCommentRequest(this.adapter.getItem(position).getGuid())
                        , CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                            @Override
                            public void success(@Nullable ResultBean<Object> instance) {
                                super.success(instance);
                                isZan = 0;
                                // The count is read again from the row when the callback runs, so
                                // the change of one is applied to whatever the row holds at that
                                // moment.
                                likeNum = CommentDetailActivity.this.adapter.getItem(position).getLikeNum() - 1;
                                CommentDetailActivity.this.adapter.getItem(position).setIsZan(isZan);
                                CommentDetailActivity.this.adapter.getItem(position).setLikeNum(likeNum);
                                // The row is changed only on success, so a failed call leaves its
                                // like state and count as they were. notifyDataSetChanged redraws
                                // the whole list, not just this row.
                                CommentDetailActivity.this.adapter.notifyDataSetChanged();
                                ToastUtils.show("取消点赞成功！");
                            }
                        }, false, this, false)
                );
            } else {
                Net.getInstance().toggleCommentLike(new LikeCommentRequest(this.adapter.getItem(position).getGuid())
                        , CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                            @Override
                            public void success(@Nullable ResultBean<Object> instance) {
                                super.success(instance);
                                isZan = 1;
                                likeNum = CommentDetailActivity.this.adapter.getItem(position).getLikeNum() + 1;
                                CommentDetailActivity.this.adapter.getItem(position).setIsZan(isZan);
                                CommentDetailActivity.this.adapter.getItem(position).setLikeNum(likeNum);
                                CommentDetailActivity.this.adapter.notifyDataSetChanged();
                                ToastUtils.show("点赞成功！");
                            }
                        }, false, this, false));
            }
        }
    }

    @Override
    public void handleIntentArguments(@NotNull Intent intentArguments) {
        super.handleIntentArguments(intentArguments);
        // Missing extras give 0 for the count and null for the guid.
        commentNumber = intentArguments.getIntExtra("number", 0);
        commentGuid = intentArguments.getStringExtra("commentGuid");
    }
}
