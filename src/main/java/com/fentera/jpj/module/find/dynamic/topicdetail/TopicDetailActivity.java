/*
 * Shows one topic, named by the "topic_guid" extra that start puts in. The page has a collapsing
 * header with the topic image, post count, description and follow button over a blurred copy of
 * the image, and two tabs of DynamicFragment lists for the topic. handleIntentArguments stores the
 * guid; initView then builds the tabs and asks the server for the topic detail, and the success
 * callback fills the header and topicName. The follow button's text holds the follow state: a tap
 * follows, or unfollows after a confirm dialog, and each success restyles the button. The push
 * button opens a dialog that starts PushPostActivity for an image or video post in this topic.
 */
package com.fentera.jpj.module.find.dynamic.topicdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.base.BaseFragment;
import com.fentera.jpj.module.find.ImageWatcherHelperCreator;
import com.fentera.jpj.module.find.dynamic.DownloadHelper;
import com.fentera.jpj.module.find.dynamic.DynamicFragment;
import com.fentera.jpj.module.find.dynamic.posting.PushPostActivity;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;
import com.fentera.jpj.tool.UITool;
import com.luck.picture.lib.tools.ScreenUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.fentera.jpj.widget.ConfirmDialog;
import com.fentera.jpj.widget.DialogClickListener;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.fentera.jpj.adapter.FindPagerAdapter;
import com.fentera.jpj.module.find.feed.DynamicPage;
import com.fentera.jpj.repository.entity.TopicFollowRequest;
import com.fentera.jpj.module.find.feed.dialog.PushPostDialog;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Page(layoutId = R.layout.activity_topic_detail, statusTransparent = true, statusTextLightMode = true)
public class TopicDetailActivity extends BaseActivity implements DynamicPage {
    private ImageWatcherHelper imageWatcherHelper;
    /**
     * The two list fragments in tab order, filled once in initView.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private ImageView blurBackground;
    private SmartTabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private ImageView pushMsgButton;
    private ImageView backButton;
    private ImageView topicImage;
    private TextView postCountText;
    private TextView topicDescText;
    private Button followButton;
    /**
     * Read from the intent; it is null when the activity is started without the "topic_guid"
     * extra.
     */
    private String topicGuid;
    /**
     * Null until the detail request succeeds; both post types pass it on to PushPostActivity.
     */
    private String topicName;
    private PushPostDialog pushPostDialog;

    /**
     * The anonymous callbacks below go through these static accessors; each one reads the field
     * when called, so a callback that runs later sees the current value.
     */
    public static String getTopicName(TopicDetailActivity activity) {
        return activity.topicName;
    }

    /**
     * Stores the name and returns the new value.
     */
    public static String setTopicName(TopicDetailActivity activity, String topicName) {
        activity.topicName = topicName;
        return activity.topicName;
    }

    public static Toolbar getToolbar(TopicDetailActivity activity) {
        return activity.toolbar;
    }

    public static ImageView getBlurBackground(TopicDetailActivity activity){
        return activity.blurBackground;
    }

    public static String getTopicGuid(TopicDetailActivity activity){
        return activity.topicGuid;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPushMsgClick(View view) {
        // Each tap makes a new dialog, and the field keeps only the latest one.
        pushPostDialog = new PushPostDialog(this);
        pushPostDialog.setOnTypeSelectListener(new PushPostDialog.OnTypeSelectListener() {
            @Override
            public void onImageSelected() {
                Intent intent = new Intent(TopicDetailActivity.this, PushPostActivity.class);
                // Image selection sends type 1 and video selection sends type 2; both add the
                // current topic name and guid, and the name is null if the detail has not loaded
                // yet.
                intent.putExtra("type", 1);
                intent.putExtra("topicName", TopicDetailActivity.getTopicName(TopicDetailActivity.this));
                intent.putExtra("topicGuid", TopicDetailActivity.getTopicGuid(TopicDetailActivity.this));
                startActivity(intent);
            }

            @Override
            public void onVideoSelected() {
                Intent intent = new Intent(TopicDetailActivity.this, PushPostActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("topicName", TopicDetailActivity.getTopicName(TopicDetailActivity.this));
                intent.putExtra("topicGuid", TopicDetailActivity.getTopicGuid(TopicDetailActivity.this));
                startActivity(intent);
            }
        });
        pushPostDialog.show();
    }

    private void onFollowClick(View view) {
        // The button's text decides the action: exactly "关注" means not followed and sends a follow
        // request, and any other text, "已关注" included, takes the unfollow path.
        if (followButton.getText().toString().equals("关注")){
            TopicFollowRequest request = new TopicFollowRequest(topicGuid, 1);
            Net.getInstance().followContent(request , CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>(){
                @Override
                public void success(@Nullable ResultBean<Object> resultBean) {
                    super.success(resultBean);
                    // The button changes only here, after the server reports success; until then
                    // it keeps its not-followed text and style, so another tap sends the request
                    // again.
                    getFollowButton(TopicDetailActivity.this).setText("已关注");
                    // This removes the icon and padding. It must stay in step with the followed
                    // styling in initView.
                    getFollowButton(TopicDetailActivity.this).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    getFollowButton(TopicDetailActivity.this).setCompoundDrawablePadding(0);
                    getFollowButton(TopicDetailActivity.this).setPadding(0,0,0,0);

                    ToastUtils.show("关注成功！");
                }
            }, false, this, false));
        }else {
            // ask for confirmation before unfollowing
            new ConfirmDialog(this)
                    .title("请确认")
                    .message("是否取消关注")
                    .confirmText("确定")
                    .cancelText("取消")
                    .onConfirm(new DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            // Only the confirm button sends the unfollow request.
                            Net.getInstance().unfollowContent(getTopicGuid(TopicDetailActivity.this), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>(){
                                @Override
                                public void success(@Nullable ResultBean<Object> resultBean) {
                                    super.success(resultBean);
                                    getFollowButton(TopicDetailActivity.this).setText("关注");
                                    getFollowButton(TopicDetailActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_normal,0,0,0);
                                    // A -16dp drawable padding plus a 16dp left padding; at
                                    // density 2 that is -32px and 32px. Both must change together
                                    // with the copy in initView.
                                    getFollowButton(TopicDetailActivity.this).setCompoundDrawablePadding(-ScreenUtils.dip2px(TopicDetailActivity.this,16));
                                    getFollowButton(TopicDetailActivity.this).setPadding(ScreenUtils.dip2px(TopicDetailActivity.this,16),0,0,0);

                                    ToastUtils.show("取消关注成功！");
                                    // The dialog is dismissed only after the unfollow succeeds, so
                                    // if the request fails it stays open and can be confirmed
                                    // again.
                                    dialog.dismiss();
                                }
                            }, false, TopicDetailActivity.this, false));
                        }
                    }).show();
        }

    }

    /**
     * Entry point; the guid goes in under "topic_guid", the key handleIntentArguments reads back.
     */
    public static void start(Context context,String topicGuid){
        Intent intent = new Intent(context,TopicDetailActivity.class);
        intent.putExtra("topic_guid",topicGuid);
        context.startActivity(intent);
    }

    public static ImageView getTopicImage(TopicDetailActivity activity){
        return activity.topicImage;
    }

    public static TextView getPostCountText(TopicDetailActivity activity){
        return activity.postCountText;
    }

    /**
     * Every callback that restyles the button goes through this accessor. The followed style is
     * "已关注" with no icon and no padding; the other style is "关注" with the plus icon and the 16dp
     * paddings.
     */
    public static Button getFollowButton(TopicDetailActivity activity) {
        return activity.followButton;
    }

    public static TextView getTopicDescText(TopicDetailActivity activity){
        return activity.topicDescText;
    }

    @Override
    public void initView() {
        super.initView();
        // initView reads topicGuid for both fragments and for the detail request, so
        // handleIntentArguments must already have set it.
        topicImage = (ImageView)findViewById(R.id.image);
        postCountText = (TextView)findViewById(R.id.num);
        followButton = (Button)findViewById(R.id.btnFollow);
        topicDescText = (TextView)findViewById(R.id.desc);

        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.collapsing);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        blurBackground = (ImageView)findViewById(R.id.blur);
        tabLayout = (SmartTabLayout)findViewById(R.id.tab);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        appBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        backButton = (ImageView)findViewById(R.id.btnBack);
        pushMsgButton = (ImageView)findViewById(R.id.btnPushMsg);
        UITool.INSTANCE.applyTopMargin(toolbar);

        // Both lists are for this topic, and type codes 7 and 8 are passed as is; their order must
        // match the tab titles below, "新帖" then "热门".
        fragments.add(DynamicFragment.newInstance(7,topicGuid));
        fragments.add(DynamicFragment.newInstance(8,topicGuid));

        List<String> tabList = new ArrayList<>();
        tabList.add("新帖");
        tabList.add("热门");

        FindPagerAdapter findPagerAdapter = new FindPagerAdapter(getSupportFragmentManager()
                ,fragments,tabList);
        viewPager.setAdapter(findPagerAdapter);
        // setViewPager builds the tabs from the pager's adapter, so the adapter has to be set
        // first.
        tabLayout.setViewPager(viewPager);

        // The title is white while expanded and takes the primary text colour once collapsed.
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this,R.color.textColorPrimary));

        // The header stays unfilled until this request succeeds; only the success case is handled
        // here.
        Net.getInstance().getTopicDetail(topicGuid, CallbackHandler.createCallback(new DataCallbackImp<ResultBean<TopicDetailBean>>(){
            @Override
            public void success(@Nullable ResultBean<TopicDetailBean> resultBean) {
                super.success(resultBean);
                TopicDetailBean bean = resultBean.getData();

                // Glide.with(activity) ties these loads to the activity's lifecycle.
                Glide.with(TopicDetailActivity.this).load(bean.getImageUrl()).into(getTopicImage(TopicDetailActivity.this));
                // The count is followed by "个帖子", so 25 gives "25个帖子".
                getPostCountText(TopicDetailActivity.this).setText(bean.getCount() + "个帖子" );
                // An isLike of exactly 1 gives the followed style; any other value, including 0
                // when the key is missing, gives the follow style with the plus icon.
                if (bean.isLike() == 1){
                    getFollowButton(TopicDetailActivity.this).setText("已关注");
                    getFollowButton(TopicDetailActivity.this).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    getFollowButton(TopicDetailActivity.this).setCompoundDrawablePadding(0);
                    getFollowButton(TopicDetailActivity.this).setPadding(0,0,0,0);
                }else {
                    getFollowButton(TopicDetailActivity.this).setText("关注");
                    getFollowButton(TopicDetailActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_normal,0,0,0);
                    getFollowButton(TopicDetailActivity.this).setCompoundDrawablePadding(-ScreenUtils.dip2px(TopicDetailActivity.this,16));
                    getFollowButton(TopicDetailActivity.this).setPadding(ScreenUtils.dip2px(TopicDetailActivity.this,16),0,0,0);
                }
                getTopicDescText(TopicDetailActivity.this).setText(bean.getContent());
                // Set here so that posts started later from the push dialog carry the topic name.
                TopicDetailActivity.setTopicName(TopicDetailActivity.this,bean.getName());
                getToolbar(TopicDetailActivity.this).setTitle(bean.getName());
                // blurred copy of the topic image as header background
                Glide.with(TopicDetailActivity.this).asBitmap()
                        .load(bean.getImageUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The bitmap from this second load of the same URL is blurred at
                                // radius 5 into the header background, apart from the sharp image
                                // loaded above.
                                Blurry.with(TopicDetailActivity.this)
                                        .radius(5)
                                        .from(resource)
                                        .into(getBlurBackground(TopicDetailActivity.this));

                            }
                        });

            }
        }, false, this, false));

    }

    @Override
    public ImageWatcherHelper getImageWatcherHelper() {
        // One helper per activity, attached to the content view and made on the first call.
        if (imageWatcherHelper == null) {
            imageWatcherHelper = ImageWatcherHelperCreator.create(this, (ViewGroup) findViewById(android.R.id.content),
                    new ImageWatcher.OnDownloadListener() {
                        @Override
                        public void onDownload(String url, DonutProgress donutProgress, ImageView imageView) {
                            DownloadHelper.download(url, new DownloadHelper.ProgressCallback() {
                                @Override
                                public void onProgress(int progress, int max) {
                                    donutProgress.setProgress(progress);
                                }

                                @Override
                                public void finish() {
                                    // On the main thread, the ring is zeroed and hidden and the
                                    // button is disabled with the check icon, so it cannot start
                                    // the download again.
                                    TopicDetailActivity.this.runOnUiThread(() -> {
                                        donutProgress.setProgress(0);
                                        donutProgress.setVisibility(View.GONE);
                                        imageView.setEnabled(false);
                                        imageView.setVisibility(View.VISIBLE);
                                        imageView.setImageResource(R.drawable.ic_coin_checked);
                                    });
                                }

                                @Override
                                public void failed() {
                                    // On failure the ring is hidden and the button shown again,
                                    // still enabled, for a retry.
                                    TopicDetailActivity.this.runOnUiThread(() -> {
                                        donutProgress.setVisibility(View.GONE);
                                        imageView.setVisibility(View.VISIBLE);
                                    });
                                }
                            });

                        }
                    });
        }
        return imageWatcherHelper;
    }


    /**
     * If handleBackPressed() on the helper returns true, the press ends here and the page stays open.
     */
    @Override
    public void onBackPressed() {
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs the helper's back handling on pause as well, the same call a back press makes.
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed()) {

        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // These buttons are read here, so initView must have found them first.
        backButton.setOnClickListener(view -> {
            onBackClick(view);
        });
        pushMsgButton.setOnClickListener(view -> {
            onPushMsgClick(view);
        });
        followButton.setOnClickListener(view -> {
            onFollowClick(view);
        });
    }

    @Override
    public void handleIntentArguments(@NotNull Intent arguments) {
        super.handleIntentArguments(arguments);
        // A missing extra leaves topicGuid null, and that null then goes into both fragments and
        // the detail request.
        topicGuid = arguments.getStringExtra("topic_guid");
    }
}
