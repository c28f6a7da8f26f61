/*
 * Shows a two-pane topic browser. A first getTopicList call with no guid returns the entries whose
 * titles fill the left list. Each later call, made with one entry's guid, returns the topics shown
 * on the right. leftItems and topicGuids are filled side by side from that first reply, so a left
 * position also serves as an index into topicGuids. The launch mode in type decides what a
 * right-row tap does and how each right item's enabled flag is set, and the row's child click
 * follows or unfollows the topic.
 */
package com.fentera.jpj.module.find.dynamic.topicsquare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.module.find.dynamic.topicdetail.TopicDetailActivity;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;

import com.fentera.jpj.repository.entity.TopicFollowRequest;
import com.fentera.jpj.widget.ConfirmDialog;
import com.fentera.jpj.widget.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Page(title = "话题广场", haveToolbarCloseBtn = true, statusTextLightModeNotFullScreen = true,
        layoutId = R.layout.activity_topic_square)
public class TopicSquareActivity extends BaseActivity {

    private RecyclerView leftRecycler, rightRecycler;
    /**
     * Kept parallel to topicGuids: entry i here is the title of the entry whose guid is
     * topicGuids.get(i).
     */
    private List<TopicLeftItem> leftItems = new ArrayList<>();
    private List<String> topicGuids = new ArrayList<>();

    private LeftTopicAdapter leftAdapter;
    private RightTopicAdapter rightAdapter;
    /**
     * Stays -1 until the first left tap. The two initial right-list loads never compare against
     * it.
     */
    private int selectedLeftPosition = -1;

    /**
     * The caller's requestCode is passed on as the "type" extra, while the request code given to
     * startActivityForResult is always 1. For example, startForResult(a, 0) opens the screen in
     * picker mode, where tapping a topic returns its title and guid.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TopicSquareActivity.class);
        intent.putExtra("type", requestCode);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * indexType is the left position to preselect, written as a decimal string. For example, "2"
     * selects the third entry. No "type" extra is sent, so this path runs with type 1.
     */
    public static void start(Context context, String indexType) {
        Intent intent = new Intent(context, TopicSquareActivity.class);
        intent.putExtra("indexType", indexType);
        context.startActivity(intent);
    }


    // 默认第一个
    private String indexType;
    private int type;
    private ImageView searchIcon;

    @Override
    public void handleIntentArguments(@NotNull Intent intent) {
        super.handleIntentArguments(intent);
        // Defaults to 1 when no "type" extra was sent, as with start().
        type = intent.getIntExtra("type", 1);
        indexType = intent.getStringExtra("indexType");
    }

    @Override
    public void initView() {
        super.initView();

        searchIcon = findViewById(R.id.searchIcon);
        searchIcon.setImageResource(R.drawable.n_ic_search);
        searchIcon.setVisibility(View.GONE);

        leftRecycler = findViewById(R.id.recyclerTopicSquareLeft);
        rightRecycler = findViewById(R.id.topicSquareRight);

        leftRecycler.setLayoutManager(new LinearLayoutManager(this));
        rightRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Both arguments are null here, and the reply's titles and guids become the left list.
        // Everything below runs inside this reply, so topicGuids is filled before any index is
        // used.
        Net.getInstance()
                .getTopicList(null, null, CallbackHandler.createCallback(new DataCallbackImp<ResultBean<List<RightBean>>>() {
                    @Override
                    public void success(@Nullable ResultBean<List<RightBean>> bean) {
                        super.success(bean);
                        // An empty reply returns before any adapter is made, so the right list
                        // stays empty and left taps are never wired.
                        if (bean.getData().size() == 0) {
                            return;
                        }
                        // The first entry starts selected. The indexType branch below clears this
                        // flag again when a different entry is asked for.
                        leftItems.add(new TopicLeftItem(bean.getData().get(0).getTitle(), true));

                        for (int i = 1; i < bean.getData().size(); i++) {
                            leftItems.add(new TopicLeftItem(bean.getData().get(i).getTitle(), false));
                        }

                        for (int i = 0; i < bean.getData().size(); i++) {
                            topicGuids.add(bean.getData().get(i).getGuid());
                        }

                        leftAdapter = new LeftTopicAdapter(TopicSquareActivity.this, R.layout.item_topic_square_left,
                                leftItems);

                        leftRecycler.setAdapter(leftAdapter);

                        if (indexType != null) {
                            // Integer.parseInt throws on a non-numeric string, and get(index)
                            // throws when index is not below the entry count. For example, with 5
                            // entries, "5" fails.
                            final int index = Integer.parseInt(indexType);
                            for (int i = 0; i < leftAdapter.getData().size(); i++) {
                                leftAdapter.getData().get(i).setSelected(false);
                            }
                            leftAdapter.getData()
                                    .get(index)
                                    .setSelected(true);
                            leftAdapter.notifyDataSetChanged();
                            // Loads the right list for the preselected entry's guid.
                            Net.getInstance()
                                    .getTopicList(topicGuids.get(index), null,
                                            CallbackHandler.createCallback(new DataCallbackImp<ResultBean<List<RightBean>>>() {
                                                @Override
                                                public void success(@Nullable ResultBean<List<RightBean>> bean) {
                                                    super.success(bean);
                                                    rightAdapter =
                                                            new RightTopicAdapter(TopicSquareActivity.this, R.layout.item_follow_topic, bean.getData());
                                                    rightRecycler.setAdapter(rightAdapter);
                                                    // Every right item gets the same flag: false in
                                                    // picker mode (type 0), true for any other type.
                                                    for (int i = 0; i < bean.getData().size(); i++) {
                                                        if (type == 0) {
                                                            rightAdapter.getItem(i).setEnabled(false);
                                                        } else {
                                                            rightAdapter.getItem(i).setEnabled(true);
                                                        }
                                                    }
                                                    rightAdapter.notifyDataSetChanged();

                                                    // The lambda captures this reply's bean, so
                                                    // onRightItemClick reads the tapped topic from the
                                                    // list this adapter was built from.
                                                    rightAdapter.setOnItemClickListener((adapter, view, position1) -> onRightItemClick(bean, adapter, view, position1));

                                                    rightAdapter.setOnItemChildClickListener((adapter, view, position1) -> onFollowClick(adapter, view, position1));
                                                }
                                            }, false, TopicSquareActivity.this, false));
                        } else {
                            // With no indexType, the right list is loaded for the first left
                            // entry, matching the selection set above.
                            Net.getInstance()
                                    .getTopicList(topicGuids.get(0), null,
                                            CallbackHandler.createCallback(new DataCallbackImp<ResultBean<List<RightBean>>>() {
                                                @Override
                                                public void success(@Nullable ResultBean<List<RightBean>> bean) {
                                                    super.success(bean);
                                                    rightAdapter =
                                                            new RightTopicAdapter(TopicSquareActivity.this, R.layout.item_follow_topic, bean.getData());
                                                    rightRecycler.setAdapter(rightAdapter);
                                                    for (int i = 0; i < bean.getData().size(); i++) {
                                                        if (type == 0) {
                                                            rightAdapter.getItem(i).setEnabled(false);
                                                        } else {
                                                            rightAdapter.getItem(i).setEnabled(true);
                                                        }
                                                    }
                                                    rightAdapter.notifyDataSetChanged();

                                                    rightAdapter.setOnItemClickListener((adapter, view, position1) -> onRightItemClick(bean, adapter, view, position1));

                                                    rightAdapter.setOnItemChildClickListener((adapter, view, position1) -> onFollowClick(adapter, view, position1));
                                                }
                                            }, false, TopicSquareActivity.this, false));
                        }

                        // Attached only after the first load. Each tap starts a new request, and
                        // only the reply for the latest tap sets the right list.
                        leftAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // Set before the request goes out, so a reply can tell whether a newer
                            // tap has happened since.
                            selectedLeftPosition = position;
                            for (int i = 0; i < leftAdapter.getData().size(); i++) {
                                leftAdapter.getData().get(i).setSelected(false);
                            }
                            leftAdapter.getData()
                                    .get(position)
                                    .setSelected(true);
                            leftAdapter.notifyDataSetChanged();
                            Net.getInstance()
                                    .getTopicList(topicGuids.get(position), null,
                                            CallbackHandler.createCallback(new DataCallbackImp<ResultBean<List<RightBean>>>() {
                                                @Override
                                                public void success(@Nullable ResultBean<List<RightBean>> bean) {
                                                    super.success(bean);
                                                    // For example, tap position 1 and then position 3.
                                                    // If the reply for 1 arrives after the tap on 3,
                                                    // then 1 != 3 and that reply is dropped.
                                                    if (position != selectedLeftPosition) {
                                                        return;
                                                    }
                                                    // A new adapter replaces the old one on each load,
                                                    // which is why both listeners are bound again below.
                                                    rightAdapter =
                                                            new RightTopicAdapter(TopicSquareActivity.this, R.layout.item_follow_topic, bean.getData());
                                                    rightRecycler.setAdapter(rightAdapter);
                                                    for (int i = 0; i < bean.getData().size(); i++) {
                                                        if (type == 0) {
                                                            rightAdapter.getItem(i).setEnabled(false);
                                                        } else {
                                                            rightAdapter.getItem(i).setEnabled(true);
                                                        }
                                                    }
                                                    rightAdapter.notifyDataSetChanged();
                                                    rightAdapter.setOnItemClickListener((adapter1, view1, position1) -> onRightItemClick(bean, adapter1, view1, position1));

                                                    rightAdapter.setOnItemChildClickListener((adapter1, view1, position1) -> onFollowClick(adapter1, view1, position1));
                                                }
                                            }, false, TopicSquareActivity.this, false));
                        });
                    }
                }, false, this, false));
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * In picker mode (type 0) the tapped topic's title and guid are returned to the caller and the
     * screen closes. With type 1 the topic's detail screen opens. With any other type the tap does
     * nothing.
     */
    private void onRightItemClick(ResultBean<List<RightBean>> bean, BaseQuickAdapter adapter1, View view1,
                                  int position2) {
        if (type == 0) {
            Intent intent = new Intent();
            intent.putExtra("topic", bean.getData()
                    .get(position2)
                    .getTitle());
            intent.putExtra("topicGuid", bean.getData()
                    .get(position2)
                    .getGuid());
            // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller has to
            // check for 1.
            setResult(1, intent);
            finish();
        }
        if (type == 1) {
            TopicDetailActivity.start(this, rightAdapter.getItem(position2)
                    .getGuid());
        }
    }

    /**
     * A like value of 0 follows the topic at once. Any other value asks for confirmation before
     * unfollowing.
     */
    private void onFollowClick(BaseQuickAdapter adapter1, View view1,
                               int position2) {
        if (rightAdapter.getItem(position2)
                .getLike() == 0) {
            // Held before the request so the reply updates this exact object, even if a left tap
            // has since put another list in rightAdapter.
            RightBean followedItem = rightAdapter.getItem(position2);
            Net.getInstance()
                    .followTopic(new TopicFollowRequest(rightAdapter.getItem(position2)
                            .getGuid(), 1), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                        @Override
                        public void success(@Nullable ResultBean<Object> bean) {
                            super.success(bean);
                            // The item captured at tap time is updated; its row is redrawn only
                            // if it is still in the list shown.
                            followedItem.setLike(1);
                            // RightBean does not override equals, so indexOf matches this same
                            // object only, and it gives -1 once the list has been replaced.
                            int followedPos = rightAdapter.getData().indexOf(followedItem);
                            if (followedPos >= 0) {
                                rightAdapter.notifyItemChanged(followedPos);
                            }
                            ToastUtils.show("关注成功！");
                        }
                    }, false, this, false));
        } else {
            // Unfollowing takes a confirm step. Cancel only closes the dialog, and no request is
            // sent.
            new ConfirmDialog(TopicSquareActivity.this).title("请确认")
                    .message("是否取消关注")
                    .confirmText("确定")
                    .cancelText("取消")
                    .onConfirm(new DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            // The guid is read from the current rightAdapter, at the tapped
                            // position, when Confirm is pressed.
                            Net.getInstance()
                                    .unfollowTopic(rightAdapter.getItem(position2)
                                                    .getGuid(),
                                            CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                                                @Override
                                                public void success(@Nullable ResultBean<Object> bean) {
                                                    super.success(bean);
                                                    // The like value is set back to 0 and the row at the
                                                    // tapped position is redrawn.
                                                    rightAdapter.getItem(position2)
                                                            .setLike(0);
                                                    rightAdapter.notifyItemChanged(position2);
                                                    ToastUtils.show("取消关注成功！");
                                                    // The dialog closes here, after the server replies
                                                    // with success, rather than when Confirm is pressed.
                                                    dialog.dismiss();
                                                }
                                            }, false, TopicSquareActivity.this, false));
                        }
                    })
                    .show();
        }
    }
}
