/*
 * Shows one post, picked by the guid from the launching intent, as a header above a paged list of
 * its comments, and lets the user like the post or a comment, comment, reply and report. initView
 * builds a fresh adapter and header, requests the post detail into the header and hands comment
 * paging to LoadMoreWrapper. bindListeners must run after each initView, because it wires clicks
 * onto the views and adapter that initView has just created. A successful comment or reply reruns
 * that pair to reload the page. Like state changes only after the server call succeeds, and the
 * image viewer is built lazily and shared by the header pictures and back handling.
 */
package com.fentera.jpj.module.find.dynamic.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.App;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.module.find.ImageWatcherHelperCreator;
import com.fentera.jpj.module.find.MessagePicturesLayout;
import com.fentera.jpj.module.find.dynamic.DownloadHelper;
import com.fentera.jpj.module.find.dynamic.DynamicBean;
import com.fentera.jpj.module.find.dynamic.LayoutHelper;
import com.fentera.jpj.module.find.dynamic.topicdetail.TopicDetailActivity;
import com.fentera.jpj.module.find.dynamic.userhome.UserHomeActivity;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;
import com.fentera.jpj.wrapper.LoadMoreWrapper;

import com.fentera.jpj.helper.AppImageLoader;
import com.fentera.jpj.module.find.feed.DynamicPage;
import com.fentera.jpj.repository.entity.LikeDynamicRequest;
import com.fentera.jpj.repository.entity.CommentRequest;
import com.fentera.jpj.repository.entity.LikeCommentRequest;
import com.fentera.jpj.repository.entity.ReplyRequest;
import com.fentera.jpj.repository.entity.ReportRequest;

import com.github.ielse.imagewatcher.ImageWatcherHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Callback;

/**
 * 帖子详情
 */
@Page(haveToolbarCloseBtn = true, layoutId = R.layout.activity_dynamic_detail, statusTextLightModeNotFullScreen = true, title = "帖子详情")
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener, DynamicPage {
    /**
     * Built anew by every initView call, so bindListeners must reattach the item listeners
     * afterwards or rows stop reacting to taps.
     */
    private CommentListAdapter commentAdapter;
    /**
     * Post id read from the "guid" extra; used for the detail request, the comment pages, new
     * comments and reports.
     */
    private String guid;
    private EditText commentInput;
    private TextView sendCommentButton;
    private ImageWatcherHelper imageWatcherHelper;
    private Toolbar toolbar;
    /**
     * Like state of the post as returned by the detail call; 1 means liked, and each successful
     * like call flips it between 1 and 0.
     */
    private int dynamicIsZan;
    /**
     * Post like count kept as text; each toggle parses it, moves it by one and writes it back, so
     * "12" becomes "13" on a like and "11" on an unlike.
     */
    private String likeCountText;
    private ImageView reportButton;
    /**
     * Scratch copies of the tapped comment's like flag and count, overwritten on every like tap
     * and again in each success callback.
     */
    private int commentIsZan;
    private int commentLikeNum;
    /**
     * Holds only the dialog from the latest row tap; each tap replaces it with a new one.
     */
    private ReplyDialog replyDialog;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Views of the post header; filled asynchronously by loadDynamicDetail and replaced on every
     * rebuild.
     */
    private CommentViewHolder headerHolder;

    /**
     * Launches the page for post s; handleIntentArguments reads it back under the same "guid" key.
     */
    public static void start(Context context, String s) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("guid", s);
        context.startActivity(intent);
    }

    @Override
    public void handleIntentArguments(@NotNull Intent intent) {
        super.handleIntentArguments(intent);
        guid = intent.getStringExtra("guid");
    }

    @Override
    public ImageWatcherHelper getImageWatcherHelper() {
        // Created on first request and reused after that, laid over the content view. The download
        // callback drives the progress view: on finish the image shows a fixed icon and is
        // disabled so it cannot be tapped again, and on failure the image reappears unchanged.
        // finish and failed post their view changes to the UI thread.
        if (imageWatcherHelper == null) {
            imageWatcherHelper = ImageWatcherHelperCreator.create(this, (ViewGroup) findViewById(android.R.id.content), (url, progressView, imageView) -> DownloadHelper.download(url, new DownloadHelper.ProgressCallback() {
                @Override
                public void onProgress(int progress, int total) {
                    progressView.setProgress(progress);
                }

                @Override
                public void finish() {
                    runOnUiThread(() -> {
                        progressView.setProgress(0);
                        progressView.setVisibility(View.GONE);
                        imageView.setEnabled(false);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_coin_checked);
                    });
                }

                @Override
                public void failed() {
                    runOnUiThread(() -> {
                        progressView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    });
                }
            }));
        }

        return imageWatcherHelper;
    }

    @Override
    public void onBackPressed() {
        // An open image viewer takes the back press first; the activity itself closes only when
        // there is no viewer yet or the viewer did not handle the press.
        if (imageWatcherHelper == null || !imageWatcherHelper.handleBackPressed())
            super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets an open viewer react to the pause as it would to a back press; the returned flag is
        // not used.
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed()) {
        }
    }

    @Override
    public void initView() {
        super.initView();
        // These lookups repeat on each rebuild, so the view fields end up pointing at the same
        // views while the adapter and header are new.
        reportButton = findViewById(R.id.btnReport);
        reportButton.setImageResource(R.drawable.ic_report);
        recyclerView = findViewById(R.id.recyclerView);
        sendCommentButton = findViewById(R.id.btnSendComment);
        commentInput = findViewById(R.id.editComment);
        refreshLayout = findViewById(R.id.refreshLayout);
        toolbar = findViewById(R.id.toolbar);
        commentAdapter = new CommentListAdapter(this, R.layout.item_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //增加头布局
        View header = LayoutInflater.from(this).inflate(R.layout.item_dynamic_message, recyclerView, false);
        // The header is added before its data arrives; loadDynamicDetail fills it only when the
        // detail request succeeds, so until then the header shows the layout's defaults.
        headerHolder = new CommentViewHolder(header);
        headerHolder.commentText.setVisibility(View.VISIBLE);
        loadDynamicDetail(headerHolder);
        commentAdapter.addHeaderView(headerHolder.itemView);

        //设置加载更多，以及刷新
        LoadMoreWrapper.Companion.create(recyclerView, commentAdapter, refreshLayout, (page, callback) -> {
            // The wrapper supplies the page number and a Retrofit callback; returning null
            // satisfies the Kotlin Unit return type of the lambda.
            loadMoreComments(page, callback);
            return null;
        });

        recyclerView.setAdapter(commentAdapter);
        // Keeps the post header visible even when the comment list is empty and the empty view is
        // shown beneath it.
        commentAdapter.setHeaderAndEmpty(true);

        LayoutHelper.showEmptyViewImage(this, commentAdapter, R.mipmap.empty_find_comment, true);
    }

    //评论
    @Override
    public void onClick(View v) {
        // Only two ids do anything here: the send button posts a comment and the report button
        // opens the report dialog; any other id falls through untouched.
        int id = v.getId();
        if (id != R.id.btnSendComment) {
            if (id == R.id.btnReport) {
                //举报
                if (App.shouldBlockAction()) {
                    return;
                }
                // Report types are fetched first so the dialog can list them; each type becomes
                // one CheckBox built in the same order as result.getData(), so index i of rbList
                // maps to type i when the selection is read back.
                Net.getInstance().getReportTypes(CallbackHandler.createCallback(new DataCallbackImp<ResultBean<List<ReportTypeBean>>>() {
                    @Override
                    public void success(@Nullable ResultBean<List<ReportTypeBean>> result) {
                        super.success(result);
                        List<String> typeList = new ArrayList<>();
                        for (int i = 0; i < result.getData().size(); i++) {
                            typeList.add(result.getData().get(i).getName());
                        }
                        Dialog dialog = new Dialog(DynamicDetailActivity.this);
                        //设置背景透明
                        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                        dialog.setContentView(R.layout.dialog_report);
                        EditText etDetails = dialog.findViewById(R.id.etDetails);
                        Button btSend = dialog.findViewById(R.id.btSend);

                        RadioGroup radioGroup = dialog.findViewById(R.id.rgGroup);
                        // CheckBoxes rather than RadioButtons, so the RadioGroup does not enforce
                        // a single choice and several types can be selected at once.
                        List<CheckBox> rbList = new ArrayList<>();
                        for (int i = 0; i < typeList.size(); i++) {
                            CheckBox radioButton = new CheckBox(DynamicDetailActivity.this);
                            radioButton.setTextSize(14);
                            radioButton.setText(typeList.get(i));
                            radioButton.setButtonDrawable(R.drawable.selectop_checkbox_button);
                            radioButton.setPadding(16, 16, 16, 16);
                            radioGroup.addView(radioButton);
                            rbList.add(radioButton);
                        }
                        btSend.setOnClickListener(view -> {
                            // Joins the guids of the checked types with commas, then drops the
                            // trailing comma: checking the first and third of three types gives
                            // "g1,g3," and then "g1,g3".
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < rbList.size(); i++) {
                                if (rbList.get(i).isChecked()) {
                                    builder.append(result.getData().get(i).getGuid());
                                    builder.append(",");
                                }
                            }
                            // With nothing checked the dialog stays open and only a prompt is
                            // shown.
                            if (builder.length() == 0) {
                                ToastUtils.show("请选择举报内容！");
                                return;
                            }
                            String str = builder.toString().substring(0, builder.toString().length() - 1);
                            // The request carries the free text from etDetails, the post guid and
                            // the joined type ids.
                            Net.getInstance().report(new ReportRequest(etDetails.getText().toString(), guid, str, 1), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                                @Override
                                public void success(@Nullable ResultBean<Object> result) {
                                    super.success(result);
                                    ToastUtils.show("举报成功！");
                                }
                            }, false, DynamicDetailActivity.this, false));
                            // The dialog closes as soon as the request is queued, not when the
                            // server answers.
                            dialog.dismiss();
                        });
                        dialog.show();
                    }
                }, false, this, false));
            }
        } else {
            //评论
            if (App.shouldBlockAction()) {
                return;
            }
            // Trimmed, so input made only of spaces counts as empty and is rejected.
            String commentText = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(commentText)) {
                ToastUtils.show("请输入评论内容！");
                return;
            }
            CommentRequest request = new CommentRequest(guid, commentText);
            Net.getInstance().sendComment(request, CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                @Override
                public void success(@Nullable ResultBean<Object> result) {
                    super.success(result);
                    // The page is rebuilt so the new comment shows. bindListeners must follow
                    // because initView creates a new adapter and looks up the buttons again.
                    initView();
                    bindListeners();
                    ToastUtils.show("评论成功！");
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the decor view's window token so the keyboard closes whichever field
                    // had focus.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }, false, this, false));
            // Cleared as soon as the request is queued, whatever its outcome.
            commentInput.setText("");//将评论编辑框清空
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Both buttons route to onClick, which tells them apart by view id.
        sendCommentButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        // A tap on a comment row opens the reply flow; taps on views inside the row go to
        // onCommentItemChildClick.
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            onCommentReplyClick(adapter, view, position);
        });

        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onCommentItemChildClick(adapter, view, position);
        });
    }

    //item里面的子控件的点击事件
    private void onCommentItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (App.shouldBlockAction()) {
            return;
        }
        if (view.getId() == R.id.imgGood) {
            // Both branches call the same likeComment endpoint; the current isZan only decides
            // which way the local flag and count move once the call succeeds. Example: isZan 1
            // with likeNum 5 becomes isZan 0 with likeNum 4.
            commentIsZan = commentAdapter.getItem(position).getIsZan();
            commentLikeNum = commentAdapter.getItem(position).getLikeNum();
            if (commentIsZan == 1) {
                Net.getInstance().likeComment(new LikeCommentRequest(commentAdapter.getItem(position).getGuid()), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                    @Override
                    public void success(@Nullable ResultBean<Object> result) {
                        super.success(result);
                        commentIsZan = 0;
                        // The new count is taken from the item's current value at response time,
                        // not from the copy taken at tap time.
                        commentLikeNum = commentAdapter.getItem(position).getLikeNum() - 1;
                        commentAdapter.getItem(position).setIsZan(commentIsZan);
                        commentAdapter.getItem(position).setLikeNum(commentLikeNum);
                        commentAdapter.notifyDataSetChanged();
                        ToastUtils.show("取消点赞成功！");
                    }
                }, false, this, false));
            } else {
                Net.getInstance().likeComment(new LikeCommentRequest(commentAdapter.getItem(position).getGuid()), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                    @Override
                    public void success(@Nullable ResultBean<Object> result) {
                        super.success(result);
                        commentIsZan = 1;
                        commentLikeNum = commentAdapter.getItem(position).getLikeNum() + 1;
                        commentAdapter.getItem(position).setIsZan(commentIsZan);
                        commentAdapter.getItem(position).setLikeNum(commentLikeNum);
                        commentAdapter.notifyDataSetChanged();
                        ToastUtils.show("点赞成功！");
                    }
                }, false, this, false));
            }
        } else if (view.getId() == R.id.imgHead) {
            // The avatar opens the comment author's home page; any other child view opens the
            // comment's detail page with its reply count and guid.
            UserHomeActivity.start(this, commentAdapter.getItem(position).getUser().getUserGuid());
        } else {
            CommentDetailActivity.start(this, commentAdapter.getItem(position).getReplyCount(), commentAdapter.getItem(position).getGuid());
        }
    }

    //评论的回复
    private void onCommentReplyClick(BaseQuickAdapter adapter, View view, int position) {
        if (App.shouldBlockAction()) {
            return;
        }
        // A fresh ReplyDialog per tap; choosing reply in it opens a second dialog whose confirm
        // button calls sendReply for this row's position and whose cancel button just closes it.
        replyDialog = new ReplyDialog(this);
        replyDialog.setListener(new ReplyDialog.ReplyDialogListener() {
            //二级评论
            @Override
            public void onReply() {
                Dialog dialog = new Dialog(DynamicDetailActivity.this);
                dialog.setContentView(R.layout.dialog_secondcomment);
                EditText etSecondComment = dialog.findViewById(R.id.etSecondComment);
                Button btnConfirm = dialog.findViewById(R.id.btRelease);
                Button btnCancel = dialog.findViewById(R.id.btCancel);
                btnConfirm.setOnClickListener(v -> {
                    sendReply(etSecondComment, position, dialog, v);
                });
                btnCancel.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dialog.show();
            }
        });
        replyDialog.show();
    }

    private void sendReply(EditText etSecondComment, int position, Dialog dialog, View v) {
        // Checks the raw text without trimming, so unlike a top-level comment, spaces alone pass.
        // On empty input the dialog stays open.
        if (TextUtils.isEmpty(etSecondComment.getText())) {
            ToastUtils.show("请输入回复内容！");
        } else {
            // The reply targets the tapped comment's guid; the last two request fields are left
            // null here.
            Net.getInstance().replyComment(new ReplyRequest(commentAdapter.getItem(position).getGuid(), etSecondComment.getText().toString(), null, null), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                @Override
                public void success(@Nullable ResultBean<Object> result) {
                    super.success(result);
                    // Same rebuild as after a comment: initView makes a new adapter, so
                    // bindListeners must run again.
                    initView();
                    bindListeners();
                    ToastUtils.show("回复评论成功！");
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }, false, this, false));
            // Closes the input dialog once the request is queued; a later success rebuilds the
            // page just as a new comment does.
            dialog.dismiss();
        }
    }

    private Unit loadMoreComments(Integer page, Callback callback) {
        // Each page request carries the post guid; the wrapper's callback receives the result and
        // handles paging and refresh.
        Net.getInstance().getCommentList(page, guid, callback);
        return null;
    }

    //帖子的头布局
    public void loadDynamicDetail(CommentViewHolder holder) {
        // Runs once per initView. On success it fills the header, stores the post's like state for
        // the like toggle, and attaches clicks for like, avatar, topics and pictures.
        Net.getInstance().getDynamicDetail(guid, CallbackHandler.createCallback(new DataCallbackImp<ResultBean<DynamicBean>>() {
            @Override
            public void success(@Nullable ResultBean<DynamicBean> result) {
                super.success(result);
                DynamicBean dynamicBean = result.getData();
                AppImageLoader.loadAvatar(holder.avatarImage, dynamicBean.getUser().getAvatar(), dynamicBean.getUser().getSex());
                AppImageLoader.loadAvatar(holder.avatarImage, dynamicBean.getUser().getAvatar(), dynamicBean.getUser().getSex());
                holder.nicknameText.setText(dynamicBean.getUser().getNickname());
                holder.contentText.setText(dynamicBean.getTitle());
                // Shows as many topic labels as there are topics, up to three, each prefixed with
                // "#"; with zero or more than three topics no label text is set.
                switch (dynamicBean.getTopics().size()) {
                    case 1:
                        holder.topicText.setText("#" + dynamicBean.getTopics().get(0).getTitle());
                        break;
                    case 2:
                        holder.topicText.setText("#" + dynamicBean.getTopics().get(0).getTitle());
                        holder.topicOneText.setVisibility(View.VISIBLE);
                        holder.topicOneText.setText("#" + dynamicBean.getTopics().get(1).getTitle());
                        break;
                    case 3:
                        holder.topicText.setText("#" + dynamicBean.getTopics().get(0).getTitle());
                        holder.topicOneText.setVisibility(View.VISIBLE);
                        holder.topicOneText.setText("#" + dynamicBean.getTopics().get(1).getTitle());
                        holder.topicTwoText.setVisibility(View.VISIBLE);
                        holder.topicTwoText.setText("#" + dynamicBean.getTopics().get(2).getTitle());
                        break;
                }
                // Pictures show whenever an image list exists, even an empty one; the video checks
                // below may set the layout again.
                if (dynamicBean.getImages() != null) {
                    MessagePicturesLayout picturesLayout = holder.picturesLayout;
                    picturesLayout.setVisibility(View.VISIBLE);
                    picturesLayout.set(dynamicBean);
                }
                holder.msgNumText.setText(dynamicBean.getCommentCount());
                holder.goodNumText.setText(dynamicBean.getLikeNum());
                if (dynamicBean.getZan() == 1) {
                    holder.goodNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zan_green, 0, 0, 0);
                } else {
                    holder.goodNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zan, 0, 0, 0);
                }
                dynamicIsZan = dynamicBean.getZan();
                // Kept in fields because the like listener below updates them on each success
                // instead of rereading the bean, which would still hold the first values.
                likeCountText = dynamicBean.getLikeNum();
                holder.goodNumText.setOnClickListener(view -> {
                    if (App.shouldBlockAction()) {
                        return;
                    }
                    // The same endpoint serves both directions; the branch is chosen from
                    // dynamicIsZan when the response arrives, and the icon switches between the
                    // green and plain like images to match.
                    Net.getInstance().likeDynamic(new LikeDynamicRequest(dynamicBean.getGuid()), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                        @Override
                        public void success(@Nullable ResultBean<Object> result) {
                            super.success(result);
                            if (dynamicIsZan == 1) {
                                dynamicIsZan = 0;
                                likeCountText = String.valueOf((Integer.parseInt(likeCountText) - 1));
                                holder.goodNumText.setText(likeCountText);
                                holder.goodNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zan, 0, 0, 0);
                            } else {
                                dynamicIsZan = 1;
                                likeCountText = String.valueOf((Integer.parseInt(likeCountText) + 1));
                                holder.goodNumText.setText(likeCountText);
                                holder.goodNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zan_green, 0, 0, 0);
                            }
                        }
                    }, true, DynamicDetailActivity.this, false));
                });

                // The avatar opens the post author's home page; each topic label opens the topic
                // at its list index.
                holder.avatarImage.setOnClickListener(view -> {
                    UserHomeActivity.start(DynamicDetailActivity.this, dynamicBean.getUser().getUserGuid());
                });

                holder.topicText.setOnClickListener(view -> {
                    TopicDetailActivity.start(DynamicDetailActivity.this, dynamicBean.getTopics().get(0).getGuid());
                });

                holder.topicOneText.setOnClickListener(view -> {
                    TopicDetailActivity.start(DynamicDetailActivity.this, dynamicBean.getTopics().get(1).getGuid());
                });

                holder.topicTwoText.setOnClickListener(view -> {
                    TopicDetailActivity.start(DynamicDetailActivity.this, dynamicBean.getTopics().get(2).getGuid());
                });

                final MessagePicturesLayout picturesLayout = holder.picturesLayout;
                // A video post passes the extra argument 99 to set; otherwise any videoInfo makes
                // the layout show the post again through the plain set.
                if(dynamicBean.isVideo()){
                    picturesLayout.setVisibility(View.VISIBLE);
                    picturesLayout.set(dynamicBean, 99);
                } else
                if (dynamicBean.getVideoInfo() != null) {
                    picturesLayout.setVisibility(View.VISIBLE);
                    picturesLayout.set(dynamicBean);
                }
                // The layout is hidden only when videoInfo exists with no url and the image list
                // is present but empty.
                if (dynamicBean.getVideoInfo() != null) {
                    if (dynamicBean.getVideoInfo().getUrl() == null) {
                        if (dynamicBean.getImages() != null) {
                            if (dynamicBean.getImages().size() == 0) {
                                picturesLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Tapping a picture opens the shared image viewer from getImageWatcherHelper,
                // starting from the tapped view over the list of source urls.
                picturesLayout.setCallback((view, sparseArray, srcUrls, idx, url) -> {
                    Activity activity = DynamicDetailActivity.this;
                    if (activity instanceof DynamicPage) {
                        ((DynamicPage) activity).getImageWatcherHelper().show(view, sparseArray, srcUrls);
                    }
                });
            }
        }, false, this, false));
    }

    /**
     * Plain holder for the post header views, looked up once from the inflated
     * item_dynamic_message layout passed in.
     */
    public static class CommentViewHolder {
        public View actionContainer;
        public View contentContainer;
        public MessagePicturesLayout picturesLayout;
        public ImageView avatarImage;
        public TextView nicknameText;
        public TextView timeText;
        public TextView contentText;
        public TextView msgNumText;
        public TextView goodNumText;
        public TextView commentText;
        public TextView topicText, topicOneText, topicTwoText;
        public View itemView;

        public CommentViewHolder(View itemView) {
            this.itemView = itemView;
            picturesLayout = itemView.findViewById(R.id.messagePictures);
            nicknameText = itemView.findViewById(R.id.tvNickname);
            contentText = itemView.findViewById(R.id.tvContent);
            topicText = itemView.findViewById(R.id.topic);
            topicOneText = itemView.findViewById(R.id.topicOne);
            topicTwoText = itemView.findViewById(R.id.topicTwo);
            msgNumText = itemView.findViewById(R.id.msgNum);
            goodNumText = itemView.findViewById(R.id.goodNum);
            avatarImage = itemView.findViewById(R.id.imgHead);
            commentText = itemView.findViewById(R.id.tvComment);
        }
    }
}
