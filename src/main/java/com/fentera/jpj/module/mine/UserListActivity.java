/*
 * Shows a paged list of users who either follow a given user or are followed by them, chosen by
 * the "type" extra. start packs the user guid and type into the Intent, and handleIntentArguments
 * copies them into fields that initView then reads. LoadMoreWrapper drives paging and
 * pull-to-refresh by calling the matching Net list method with a page number. Tapping a row opens
 * that user's home page. The follow and unfollow buttons call the server, and on success they flip
 * the row's followed flag and redraw the list.
 */
package com.fentera.jpj.module.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.fentera.jpj.view_holder.EmptyViewHolder;
import com.fentera.jpj.wrapper.LoadMoreWrapper;

import com.fentera.jpj.repository.entity.TopicFollowRequest;
import com.fentera.jpj.widget.ConfirmDialog;
import com.fentera.jpj.widget.DialogClickListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Page(layoutId = R.layout.activity_user_list, statusTextLightModeNotFullScreen = true)
public class UserListActivity extends BaseActivity {
    private TextView titleView;
    /**
     * "follow" selects the following list, and any other non-null value selects the fans list. It
     * must not be null, because initView calls equals on it.
     */
    private String listType;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    private String userGuid;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The extra keys "userGuid" and "type" must match the ones read back in handleIntentArguments.
     */
    public static void start(Context context, String userGuid, String type) {
        Intent intent = new Intent(context, UserListActivity.class);
        intent.putExtra("userGuid", userGuid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();

        titleView = findViewById(com.netease.nim.uikit.R.id.tvTitle);

        refreshLayout = findViewById(R.id.followRefresh);
        recyclerView = findViewById(R.id.followRecyclerView);

        adapter = new UserListAdapter(this, listType, R.layout.item_user_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        String type = listType;
        // Throws a NullPointerException if the Intent had no "type" extra, because listType is
        // dereferenced here.
        if (type.equals("follow")) {
            titleView.setText("关注");
            adapter.setEmptyView(new EmptyViewHolder(this, R.mipmap.empty_noticed));

            // LoadMoreWrapper hands over the page to load and a callback to pass on to Net. The
            // lambda returns null because it implements a Kotlin function type that returns Unit.
            LoadMoreWrapper.Companion.create(recyclerView, adapter, refreshLayout, (page, callback) -> {
                Net.getInstance().getFollowList(page, userGuid, callback);
                return null;
            });
        } else {
            titleView.setText("粉丝");
            adapter.setEmptyView(new EmptyViewHolder(this, R.mipmap.empty_fans));

            LoadMoreWrapper.Companion.create(recyclerView, adapter, refreshLayout, (page, callback) -> {
                Net.getInstance().getFansList(page, userGuid, callback);
                return null;
            });
        }
    }

    public void onClickUserListBack(View view) {
        finish();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // Both listeners forward to private methods, which read rows through the activity's own
        // adapter field rather than the adapter passed to the lambda.
        adapter.setOnItemClickListener((adapter, view, i) -> onItemClick(adapter, view, i));

        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    /**
     * 进入用户主页
     */
    private void onItemClick(final BaseQuickAdapter adapter, final View view, int i) {
        // The clicked position indexes the adapter's data directly, and that row's guid identifies
        // the user whose home page is opened.
        UserHomeActivity.start(this, this.adapter.getItem(i).getGuid());
    }

    /**
     * 关注和取关
     */
    private void onItemChildClick(final BaseQuickAdapter adapter, final View view, int position) {
        int id = view.getId();
        if (id == R.id.btnFollow) {
            Net.getInstance().follow(new TopicFollowRequest(this.adapter.getItem(position).getGuid(), 0), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                @Override
                public void success(@Nullable ResultBean<Object> bean) {
                    super.success(bean);
                    // The flag is flipped from its current value rather than set to true.
                    // notifyDataSetChanged then redraws every row, so this button picks up its new
                    // state.
                    UserListActivity.this.adapter.getItem(position).setFollowed(!UserListActivity.this.adapter.getItem(position).isFollowed());
                    UserListActivity.this.adapter.notifyDataSetChanged();
                    ToastUtils.show("关注成功！");
                }
            }, false, this, false));
        } else if (id == R.id.btnWeFollow) {
            // Unfollowing asks for confirmation first, and the network call runs only when the
            // confirm button is pressed.
            new ConfirmDialog(this).title("请确认").message("是否取消关注").confirmText("确定").cancelText("取消").onConfirm(new DialogClickListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    Net.getInstance().cancelFollow(UserListActivity.this.adapter.getItem(position).getGuid(), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                        @Override
                        public void success(@Nullable ResultBean<Object> bean) {
                            super.success(bean);
                            UserListActivity.this.adapter.getItem(position).setFollowed(!UserListActivity.this.adapter.getItem(position).isFollowed());

                            ToastUtils.show("取消关注成功！");
                            // The dialog is dismissed only in the success path, so this code
                            // leaves it open if the request does not succeed.
                            dialog.dismiss();

                            UserListActivity.this.adapter.notifyDataSetChanged();
                        }
                    }, false, UserListActivity.this, false));
                }
            }).show();
        }
    }

    @Override
    public void handleIntentArguments(@NotNull Intent intent) {
        super.handleIntentArguments(intent);

        // Both fields come straight from the extras, so each is null if the launching Intent left
        // that extra out.
        userGuid = intent.getStringExtra("userGuid");
        listType = intent.getStringExtra("type");
    }
}
