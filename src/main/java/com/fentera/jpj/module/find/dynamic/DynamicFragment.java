/*
 * Shows a paged, refreshable list of posts whose source is picked by the "type" argument passed
 * through newInstance. handleArguments stores the type and guid, initView builds the adapter and
 * chooses an empty view for the type, and loadData gives LoadMoreWrapper the page loader for that
 * type; searchPosts does the same for keyword search. Every loader clears the list when asked for
 * page 1, so a refresh replaces the rows instead of adding to them. Row child clicks expand a
 * post, delete it, toggle its like or open a user or topic screen. Picture clicks send a report
 * request and, when the host activity is a DynamicPage, open its image viewer.
 */
package com.fentera.jpj.module.find.dynamic;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.App;
import com.fentera.jpj.base.BaseFragment;
import com.fentera.jpj.module.find.MessagePicturesLayout;
import com.fentera.jpj.module.find.dynamic.detail.DynamicDetailActivity;
import com.fentera.jpj.module.find.dynamic.topicdetail.TopicDetailActivity;
import com.fentera.jpj.module.find.dynamic.userhome.UserHomeActivity;
import com.fentera.jpj.repository.entity.PageModel;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;
import com.fentera.jpj.tool.WaitHelper;
import com.fentera.jpj.view_holder.EmptyViewHolder;
import com.fentera.jpj.wrapper.LoadMoreWrapper;

import com.fentera.jpj.widget.ConfirmDialog;
import com.fentera.jpj.widget.DialogClickListener;
import com.fentera.jpj.module.find.feed.DynamicPage;
import com.fentera.jpj.repository.entity.LikeDynamicRequest;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Page(
        statusTextLightModeNotFullScreen = true, layoutId = R.layout.fragment_swiperefreshlayout
)
public class DynamicFragment extends BaseFragment implements MessagePicturesLayout.OnPictureClickListener {

    private RecyclerView recyclerView;
    private DynamicAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Types 0, 1 and 2 load the general list. Type 7 loads a topic's newest posts, 8 its hot
     * posts, 9 the topic detail posts, 10 a user's posts, 11 followed posts and 13 the user's own
     * posts. Type 12 loads only through searchPosts.
     */
    private int contentType;
    /**
     * Topic guid for types 7, 8 and 9; for type 10 the same value is passed to getUserDynamicList,
     * so there it identifies the user whose posts are listed.
     */
    private String topicGuid;

    // 动态列表
    private Unit requestPosts(Integer page, Callback<ResultBean<PageModel<DynamicBean>>> callback){
        if (page.intValue() == 1) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            // Only a first-page load clears the list and shows the wait dialog; later pages append
            // under the existing rows without it.
            WaitHelper.INSTANCE.showDialog(getActivity(), 1, true);
        }
        Net.getInstance().getDynamicList(page
                                        ,contentType
                                        ,new Callback<ResultBean<PageModel<DynamicBean>>>() {
            @Override
            public void onResponse(Call<ResultBean<PageModel<DynamicBean>>> call, Response<ResultBean<PageModel<DynamicBean>>> response) {
                // Dismissed on both response and failure, so the dialog never outlives the
                // request.
                WaitHelper.INSTANCE.dismiss();
                if (page.intValue() == 1) {
                    // The empty view is set only after the first page answers, so an empty result
                    // shows the image while a loading list does not.
                    adapter.setEmptyView(new EmptyViewHolder(getActivity(), R.mipmap.empty_find_post));
                }
                // Hands the raw response to the wrapper's callback, which receives the page data.
                callback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResultBean<PageModel<DynamicBean>>> call, Throwable t) {
                WaitHelper.INSTANCE.dismiss();
                callback.onFailure(call, t);
            }
        });
        return null;
    }

    // 最新贴文
    private Unit requestTopicNewest(Integer page, Callback<ResultBean<PageModel<DynamicBean>>> callback){
        // Unlike requestPosts, this loader and the ones below show no wait dialog and only clear
        // the list on page 1.
        resetListOnRefresh(page);
        // The same endpoint serves requestTopicHot, called with 0 here and 1 there.
        Net.getInstance().queryDynamicList(0,topicGuid,page,callback);
        return null;
    }

    // 热门贴文
    private Unit requestTopicHot(Integer page, Callback<ResultBean<PageModel<DynamicBean>>> callback){
        resetListOnRefresh(page);
        Net.getInstance().queryDynamicList(1,topicGuid,page,callback);
        return null;
    }

    // 话题详情贴文
    private Unit requestTopicDetail(Integer page, Callback<ResultBean<PageModel<DynamicBean>>> callback){
        resetListOnRefresh(page);
        Net.getInstance().getTopicDetail(page,topicGuid,callback);
        return null;
    }

    // 用户主页贴文
    private Unit requestUserPosts(Integer page, Callback<ResultBean<PageModel<DynamicBean>>> callback){
        resetListOnRefresh(page);
        Net.getInstance().getUserDynamicList(page,topicGuid,callback);
        return null;
    }

    // 关注贴文
    private Unit requestFollowedPosts(Integer page, Callback<ResultBean<PageModel<DynamicBean>>> callback){
        resetListOnRefresh(page);
        Net.getInstance().getFollowedDynamicList(page,callback);
        return null;
    }
    // 我的贴文
    private Unit requestRecommendPosts(Integer page, Callback<ResultBean<PageModel<DynamicBean>>> callback){
        resetListOnRefresh(page);
        Net.getInstance().getMyDynamicList(page,callback);
        return null;
    }

    // 搜索贴文
    private Unit requestSearchResults(String keyword, Integer page, Callback<ResultBean<PageModel<DynamicBean>>> callback){
        // Uses the keyword captured by the loader that searchPosts created, so every page of one
        // search queries the same text.
        resetListOnRefresh(page);
        Net.getInstance().searchDynamicList(page,keyword,callback);
        return null;
    }

    /**
     * Leaves topicGuid unset, so handleArguments reads null for it.
     */
    public static DynamicFragment newInstance( int type){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DynamicFragment newInstance(int type,String topicGuid){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("topicGuid",topicGuid);
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refreshLayout);
        // 设置线性布局
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Passes this fragment as the picture click listener, which routes picture taps to
        // onPictureClick.
        adapter = new DynamicAdapter(getActivity(), this,R.layout.item_dynamic_message);
        // Stable ids let RecyclerView match row views across notifyDataSetChanged calls.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Empty-view choice by type: 12 gets the search image, 13 the lowered post image, 0 to 2
        // none here because requestPosts sets one after the first page, and all other types the
        // standard post image.
        if(contentType == 12){
            adapter.getData().clear();
            adapter.setEmptyView(new EmptyViewHolder(getActivity(), R.mipmap.ic_search_emptyview));
        }else if(contentType == 0 || contentType == 1 || contentType == 2 || contentType == 13){
            if(contentType == 13){
                LayoutHelper.showEmptyViewLowered(getActivity(),adapter,R.mipmap.empty_find_post,0, true, null);
            }
        } else{
            adapter.getData().clear();
            LayoutHelper.showEmptyViewImage(getActivity(),adapter,R.mipmap.empty_find_post, true);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Attaches to the adapter created in initView, so initView has to run first.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            onChildClick(adapter1, view, position);
        });
    }

    private void onChildClick(BaseQuickAdapter adapter1, View view, int position) {
        switch (view.getId()) {
            case R.id.tvArrow:
            case R.id.tvOpen: {
                // Both ids set the item's liked flag to true and redraw only that row.
                adapter.getData().get(position).setLiked(true);
                adapter.notifyItemChanged(position);
            }
            break;
            case R.id.btnDelete:
                new ConfirmDialog(getActivity())
                        .title("请确认")
                        .message("是否删除帖子")
                        .confirmText("确定")
                        .cancelText("取消")
                        .onConfirm(new DialogClickListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog) {
                                // Deletes by the guid of the row at the position captured when the
                                // delete button was tapped.
                                Net.getInstance().deleteDynamic(adapter.getItem(position).getGuid(), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                                    @Override
                                    public void failure(int code, @Nullable String msg) {
                                        super.failure(code, msg);
                                        // The dialog is dismissed on failure as well, so it never
                                        // stays open after the request ends.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void success(@Nullable ResultBean<Object> bean) {
                                        super.success(bean);
                                        // Removes the row locally on success instead of reloading
                                        // the page.
                                        adapter.remove(position);
                                        ToastUtils.show("删除成功！");
                                        dialog.dismiss();
                                    }
                                }, false, getActivity(), false));
                            }
                        })
                        .show();
                break;
            case R.id.tvNickname:
            case R.id.icon:
                UserHomeActivity.start(getActivity(),this.adapter.getItem(position).getUser().getUserGuid());
                break;
            case R.id.topic:
                // topic, topicOne and topicTwo open the post's topics at indexes 0, 1 and 2, so
                // topicTwo needs at least three topics on the post.
                TopicDetailActivity.start(getActivity(),this.adapter.getItem(position).getTopics().get(0).getGuid());
                break;
            case R.id.topicOne:
                TopicDetailActivity.start(getActivity(),this.adapter.getItem(position).getTopics().get(1).getGuid());
                break;
            case R.id.topicTwo:
                TopicDetailActivity.start(getActivity(),this.adapter.getItem(position).getTopics().get(2).getGuid());
                break;
            case R.id.goodNum:
                // Guests get no like request at all.
                if (App.isGuest())
                    return;
                Net.getInstance().likeDynamic(new LikeDynamicRequest(this.adapter.getItem(position).getGuid()), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                    @Override
                    public void success(@Nullable ResultBean<Object> bean) {
                        super.success(bean);
                        // The count is adjusted before zan is flipped, so this test reads the old
                        // state: zan 1 with likeNum "5" becomes "4" and zan 0, while zan 0 with
                        // "5" becomes "6" and zan 1.
                        if (adapter.getItem(position).getZan() == 1) {
                            adapter.getItem(position).setLikeNum(Integer.parseInt(adapter.getItem(position).getLikeNum()) - 1 + "");
                        } else {
                            adapter.getItem(position).setLikeNum(Integer.parseInt(adapter.getItem(position).getLikeNum()) + 1 + "");
                        }
                        adapter.getItem(position).setZan((adapter.getItem(position).getZan() == 1) ? 0 : 1);
                        adapter.notifyItemChanged(position);
                    }
                }, true, getActivity(), false));
                break;
            default:
                break;
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping anywhere else on a row opens that post's detail screen by its guid.
        DynamicDetailActivity.start(getActivity(), this.adapter.getData().get(position).getGuid());
    }

    @Override
    public void handleArguments(@NotNull Bundle extras) {
        super.handleArguments(extras);
        // Bundle.getInt returns 0 when the key is missing, so such a fragment behaves as type 0;
        // getString returns null for a missing topicGuid.
        contentType = extras.getInt("type");
        topicGuid = extras.getString("topicGuid");
    }

    @Override
    public void loadData() {
        super.loadData();
        // Each type registers at most one loader; a type without a branch here, such as 12, loads
        // nothing until searchPosts runs.
        if(contentType == 0 || contentType == 1 || contentType == 2){
            LoadMoreWrapper.Companion.create(recyclerView, this.adapter, refreshLayout, (page,callback) -> requestPosts(page,callback));
        }
        if(contentType == 7){
            LoadMoreWrapper.Companion.create(recyclerView, this.adapter, refreshLayout, (page,callback) -> requestTopicNewest(page,callback));
        }
        if(contentType == 8){
            LoadMoreWrapper.Companion.create(recyclerView, this.adapter, refreshLayout, (page,callback) -> requestTopicHot(page,callback));
        }
        if(contentType == 9){
            LoadMoreWrapper.Companion.create(recyclerView, this.adapter, refreshLayout, (page,callback) -> requestTopicDetail(page,callback));
        }
        if(contentType == 10){
            LoadMoreWrapper.Companion.create(recyclerView, this.adapter, refreshLayout, (page,callback) -> requestUserPosts(page,callback));
        }
        if(contentType == 11){
            LoadMoreWrapper.Companion.create(recyclerView, this.adapter, refreshLayout, (page,callback) -> requestFollowedPosts(page,callback));
        }
        if(contentType == 13){
            LoadMoreWrapper.Companion.create(recyclerView, this.adapter, refreshLayout, (page,callback) -> requestRecommendPosts(page,callback));
        }
    }

    /**
     * Searches the keyword; an empty or null keyword only shows a toast, and any other keyword
     * clears the list and creates a new LoadMoreWrapper whose loader captures it.
     */
    public void searchPosts(String keyword){
        if(TextUtils.isEmpty(keyword)){
            ToastUtils.show("请输入搜索内容！");
            return;
        }
        this.adapter.getData().clear();
        this.adapter.notifyDataSetChanged();
        LoadMoreWrapper.Companion.create(recyclerView, this.adapter, refreshLayout, (page,callback) -> requestSearchResults(keyword,page,callback));

    }

    /**
     * Page 1 means a fresh load or a pull-to-refresh, so the old rows are dropped before the new
     * page arrives.
     */
    public void resetListOnRefresh(int page){
        if(page == 1){
            this.adapter.getData().clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPictureClick(ImageView imageView, SparseArray<ImageView> imageViews, List<Uri> uris, int index, String guid) {
        // Sends a report request for the post's guid, and its success callback adds nothing to the
        // default handling.
        Net.getInstance().reportDynamic(guid, CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>(){
            @Override
            public void success(@Nullable ResultBean<Object> bean) {
                super.success(bean);
            }
        },false,getActivity(),false));
        // The image viewer opens only when the host activity is a DynamicPage; elsewhere the tap
        // only sends the request above.
        if (getActivity() instanceof DynamicPage)
            ((DynamicPage) getActivity()).getImageWatcherHelper().show(imageView, imageViews, uris);
    }
}
