/*
 * Shows two blocks filled by one request: a list of topics and up to three user avatars. initView
 * finds the views and bindListeners attaches click handlers to them, so initView has to run first.
 * Every onResume calls loadData, which builds a new FollowTopicAdapter from the response. When the
 * user follows no topics, the adapter shows suggested topics and offers a follow action; otherwise
 * it shows followed topics and offers unfollow. topicList always holds the same list the current
 * adapter shows, so item clicks can look up a guid by position. Follow and unfollow successes call
 * loadData again, which rebuilds both blocks from the server.
 */
package com.fentera.jpj.module.find.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseFragment;
import com.fentera.jpj.module.find.dynamic.hotPosts.HotPostsActivity;
import com.fentera.jpj.module.find.dynamic.topicdetail.TopicDetailActivity;
import com.fentera.jpj.module.find.dynamic.topicsquare.TopicSquareActivity;
import com.fentera.jpj.module.find.dynamic.userhome.UserHomeActivity;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;

import com.fentera.jpj.widget.ConfirmDialog;
import com.fentera.jpj.widget.DialogClickListener;
import com.fentera.jpj.helper.AppImageLoader;
import com.fentera.jpj.repository.entity.TopicFollowRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@Page(
        layoutId = R.layout.fragment_dynamic_follow
)
public class DynamicFollowFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private FollowTopicAdapter adapter;
    private LinearLayout topicRightLayout,personRightLayout;
    private TextView personLeftText,topicLeftText;
    private ImageView imageOne,imageTwo,imageThree;
    /**
     * Guids of the users behind the three avatars, set by the last loadData; each is null until a
     * load fills that avatar, and onClick passes them to UserHomeActivity.
     */
    private String firstUserGuid,secondUserGuid,thirdUserGuid;

    /**
     * Replaced on every load with the list handed to the adapter, so indexes in topicList and
     * adapter positions refer to the same topic.
     */
    private List<FollowTopicBean.TopicBean> topicList = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        recyclerView = getView().findViewById(R.id.recyclerTopic);
        topicRightLayout = getView().findViewById(R.id.llTopicRight);
        personRightLayout = getView().findViewById(R.id.llPersonRight);
        // 设置线性布局
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // The adapter is not attached here; loadData creates and sets a new one each time its
        // request succeeds.
        recyclerView.setLayoutManager(manager);
        personLeftText = getView().findViewById(R.id.tvPersonLeft);
        topicLeftText = getView().findViewById(R.id.tvTopicLeft);
        imageOne = getView().findViewById(R.id.imageOne);
        imageTwo = getView().findViewById(R.id.imageTwo);
        imageThree = getView().findViewById(R.id.imageThree);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Uses the views found in initView; if initView had not run, these fields would be null
        // and setOnClickListener would throw NullPointerException.
        topicRightLayout.setOnClickListener(this);
        personRightLayout.setOnClickListener(this);

        imageOne.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageThree.setOnClickListener(this);
    }

    /**
     * 更多话题、热门贴文与用户头像的点击跳转
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llTopicRight:
                // Opens the topic square for a result with request code 1.
                TopicSquareActivity.startForResult(getActivity(), 1);
                break;
            case R.id.llPersonRight:
                HotPostsActivity.start(getActivity());
                break;
            case R.id.imageOne:
                // The guid comes from the last successful load; an avatar is only visible when its
                // guid was set in the same step.
                UserHomeActivity.start(getActivity(), firstUserGuid);
                break;
            case R.id.imageTwo:
                UserHomeActivity.start(getActivity(), secondUserGuid);
                break;
            case R.id.imageThree:
                UserHomeActivity.start(getActivity(), thirdUserGuid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume lets the topic and avatar blocks show the current follow state
        // after the user returns from another screen.
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Asks the server for follow topics with the argument 3; the response carries the
        // suggested topics, the followed topics and the user images together.
        Net.getInstance().getFollowTopics(3, CallbackHandler.createCallback(new DataCallbackImp<ResultBean<FollowTopicBean>>(){
            @Override
            public void success(@Nullable ResultBean<FollowTopicBean> bean) {
                super.success(bean);
                FollowTopicBean topicData = bean.getData();
                // An empty followed list selects suggestion mode, with item clicks going to
                // onTopicClick and child clicks to onFollowClick; any followed topic selects the
                // other branch, with onTopicItemClick and onUnfollowClick.
                if(topicData.getUserLikeTopic().size() == 0){
                    topicLeftText.setText("你可能感兴趣的话题");
                    // The last constructor argument is 0 here and 1 in the followed branch, so the
                    // adapter is told which of the two lists it holds.
                    adapter = new FollowTopicAdapter(getActivity(), R.layout.item_follow_topic, topicData.getTopic(),0);
                    // Kept in step with the adapter's list so onTopicClick resolves the clicked
                    // position to the right topic.
                    topicList = topicData.getTopic();
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        onTopicClick(adapter1, view, position);
                    });
                    adapter.setOnItemChildClickListener((adapter12, view, position) -> {
                        onFollowClick(adapter12, view, position);
                    });
                }else{
                    topicLeftText.setText("你已经关注的话题");
                    adapter = new FollowTopicAdapter(getActivity(), R.layout.item_follow_topic, topicData.getUserLikeTopic(),1);
                    topicList = topicData.getUserLikeTopic();
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        onTopicItemClick(adapter1, view, position);
                    });
                    adapter.setOnItemChildClickListener((adapter12, view, position) -> {
                        onUnfollowClick(adapter12, view, position);
                    });
                }
                // Setting a fresh adapter replaces the old one along with its listeners, so the
                // click handlers always match the mode chosen above.
                recyclerView.setAdapter(adapter);

               // Only sizes 0 to 3 are handled. A list of four or more falls to default, which
               // shows no avatars and no placeholder text. Views and guids from an earlier load
               // are cleared first, so a later load with fewer users hides the extra avatars.
               personLeftText.setVisibility(View.GONE);
               imageOne.setVisibility(View.GONE);
               imageTwo.setVisibility(View.GONE);
               imageThree.setVisibility(View.GONE);
               firstUserGuid = null;
               secondUserGuid = null;
               thirdUserGuid = null;
               // Worked case: with two users, imageOne and imageTwo become visible with avatars 0
               // and 1, imageThree stays GONE from the reset above, and thirdUserGuid stays null.
               switch (topicData.getUserImage().size()){
                   case 0:
                       // With no users, the placeholder text is shown instead of avatars.
                       personLeftText.setVisibility(View.VISIBLE);
                       break;
                   case 1:
                       imageOne.setVisibility(View.VISIBLE);
                       AppImageLoader.loadAvatar(imageOne,
                               topicData.getUserImage().get(0).getImage(),
                               topicData.getUserImage().get(0).getSex());
                       firstUserGuid = topicData.getUserImage().get(0).getGuid();
                       break;
                   case 2:
                       imageOne.setVisibility(View.VISIBLE);
                       AppImageLoader.loadAvatar(imageOne,
                               topicData.getUserImage().get(0).getImage(),
                               topicData.getUserImage().get(0).getSex());

                       imageTwo.setVisibility(View.VISIBLE);
                       AppImageLoader.loadAvatar(imageTwo,
                               topicData.getUserImage().get(1).getImage(),
                               topicData.getUserImage().get(1).getSex());

                       firstUserGuid = topicData.getUserImage().get(0).getGuid();
                       secondUserGuid = topicData.getUserImage().get(1).getGuid();

                       break;
                   case 3:
                       imageOne.setVisibility(View.VISIBLE);
                       AppImageLoader.loadAvatar(imageOne,
                               topicData.getUserImage().get(0).getImage(),
                               topicData.getUserImage().get(0).getSex());

                       imageTwo.setVisibility(View.VISIBLE);
                       AppImageLoader.loadAvatar(imageTwo,
                               topicData.getUserImage().get(1).getImage(),
                               topicData.getUserImage().get(1).getSex());

                       imageThree.setVisibility(View.VISIBLE);
                       AppImageLoader.loadAvatar(imageThree,
                               topicData.getUserImage().get(2).getImage(),
                               topicData.getUserImage().get(2).getSex());

                       firstUserGuid = topicData.getUserImage().get(0).getGuid();
                       secondUserGuid = topicData.getUserImage().get(1).getGuid();
                       thirdUserGuid = topicData.getUserImage().get(2).getGuid();
                       break;
                   default:
                       break;

               }
            }
        },false,getActivity(),false));
    }

    /**
     * 取消关注
     */
    private void onUnfollowClick(BaseQuickAdapter adapter, View view, int position) {
        // The unfollow request is sent only after the user confirms; cancelling sends nothing.
        new ConfirmDialog(getActivity())
                .title("请确认")
                .message("是否取消关注")
                .confirmText("确定")
                .cancelText("取消")
                .onConfirm(new DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        // Reads the topic from the fragment's current adapter at the position
                        // captured when the row was clicked, not from the lambda's adapter
                        // parameter.
                        Net.getInstance().unfollowTopic(DynamicFollowFragment.this.adapter.getItem(position).getGuid(), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>(){
                            @Override
                            public void success(@Nullable ResultBean<Object> bean) {
                                super.success(bean);
                                // loadData runs asynchronously, so the notifyDataSetChanged below
                                // acts on the adapter that is current before the reload's response
                                // replaces it.
                                DynamicFollowFragment.this.loadData();
                                ToastUtils.show("取消关注成功！");
                                // The dialog is dismissed only on success; this callback does not
                                // override failure.
                                dialog.dismiss();
                                DynamicFollowFragment.this.adapter.notifyDataSetChanged();
                            }
                        },false,getActivity(),false));
                    }
                })
                .show();
    }

    /**
     * 跳转到话题详情
     */
    private void onTopicItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Followed mode: topicList holds the followed topics, so the position maps straight to the
        // clicked topic's guid.
        TopicDetailActivity.start(getActivity(), topicList.get(position).getGuid());
    }

    /**
     * 关注
     */
    private void onFollowClick(BaseQuickAdapter adapter, View view, int position) {
        // Builds the follow request from the clicked topic's guid and the value 1.
        Net.getInstance().followTopic(new TopicFollowRequest(this.adapter.getItem(position).getGuid(),1), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>(){
            @Override
            public void success(@Nullable ResultBean<Object> bean) {
                super.success(bean);
                // Reloading fetches both lists again, so the topic block can switch from
                // suggestions to followed topics once the server reports a followed topic.
                DynamicFollowFragment.this.loadData();
                DynamicFollowFragment.this.adapter.notifyDataSetChanged();
                ToastUtils.show("关注成功！");
            }
        },false,getActivity(),false));
    }

    /**
     * 跳转到话题详情
     */
    private void onTopicClick(BaseQuickAdapter adapter, View view, int position) {
        // Suggestion mode: topicList holds the suggested topics here.
        TopicDetailActivity.start(getActivity(), topicList.get(position).getGuid());
    }
}
