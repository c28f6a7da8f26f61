/*
 * Shows one user's profile page for the guid passed in the launching intent; userGuid must be set
 * by handleIntentArguments before initView reads it. initView builds two feed tabs for that user
 * and requests the profile, whose callback fills the header, counts, follow state and blurred
 * backdrop. The follow button's label is state shared by the follow and unfollow paths:
 * onFollowClick reads it to pick a path, and each success callback rewrites it. Other handlers
 * open the follow and fan lists, the own-info editor, and a report flow that fetches report types
 * and sends the checked ones. An image viewer helper is built lazily and gets the first chance at
 * back presses.
 */
package com.fentera.jpj.module.find.dynamic.userhome;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.App;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.base.BaseFragment;
import com.fentera.jpj.module.find.ImageWatcherHelperCreator;
import com.fentera.jpj.module.find.dynamic.DownloadHelper;
import com.fentera.jpj.module.find.dynamic.DynamicFragment;
import com.fentera.jpj.module.find.dynamic.detail.ReportTypeBean;
import com.fentera.jpj.module.mine.UserListActivity;
import com.fentera.jpj.module.setting.SettingActivity;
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
import com.fentera.jpj.helper.AppImageLoader;
import com.fentera.jpj.module.find.feed.DynamicPage;
import com.fentera.jpj.repository.entity.TopicFollowRequest;
import com.fentera.jpj.repository.entity.ReportRequest;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Page(layoutId = R.layout.activity_user_home, statusTransparent = true, statusTextLightMode = true)
public class UserHomeActivity extends BaseActivity implements DynamicPage {

    private ImageView backButton;
    private ImageView headImage;
    private TextView autographText;
    private ImageView blurImage;
    private Button followButton;
    private Button editButton;
    private Toolbar toolbar;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView followNumText;
    private TextView fansNumText;
    private TextView postNumText;
    private TextView reportText;
    private LinearLayout followsLayout;
    private LinearLayout fansLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageWatcherHelper imageWatcherHelper;
    private AppBarLayout appBar;
    /**
     * Tab pages in display order; each index must match the same index in the title list built in
     * initView.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Guid of the profile owner, read from the "userGuid" extra; used by every request and list
     * launch here, and null if the extra is missing.
     */
    private String userGuid;

    /**
     * The extra key must match the one read in handleIntentArguments.
     */
    public static void start(Context context, String userGuid) {
        Intent starter = new Intent(context, UserHomeActivity.class);
        starter.putExtra("userGuid", userGuid);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.btnBack);
        headImage = findViewById(R.id.ivMineHead);
        autographText = findViewById(R.id.tvUserAutograph);
        followButton = findViewById(R.id.btnFollow);
        editButton = findViewById(R.id.btnEdit);
        toolbar = findViewById(R.id.toolbar);
        followNumText = findViewById(R.id.tvFollowNum);
        fansNumText = findViewById(R.id.tvFansNum);
        postNumText = findViewById(R.id.tvPost);
        tabLayout = findViewById(R.id.tab);
        blurImage = findViewById(R.id.blur);
        viewPager = findViewById(R.id.vpFragment);
        collapsingToolbar = findViewById(R.id.collapsing);
        reportText = findViewById(R.id.tvReport);
        followsLayout = findViewById(R.id.btnFollows);
        fansLayout = findViewById(R.id.btnFans);
        appBar = findViewById(R.id.appbar);

        UITool.INSTANCE.applyTopMargin(toolbar);

        // Both tabs show this user's feed, created with type codes 9 and 10 in the same order as
        // the titles added below.
        fragments.add(DynamicFragment.newInstance(9, userGuid));
        fragments.add(DynamicFragment.newInstance(10, userGuid));
        List<String> fragmentsTitle = new ArrayList<>();
        fragmentsTitle.add("新帖");
        fragmentsTitle.add("热门");

        // The adapter pairs pages and titles by index, so both lists must stay the same length and
        // order.
        FindPagerAdapter findPagerAdapter = new FindPagerAdapter(getSupportFragmentManager(), fragments, fragmentsTitle);
        viewPager.setAdapter(findPagerAdapter);
        tabLayout.setViewPager(viewPager);
        // White title over the expanded backdrop, and the theme's primary text colour once the
        // toolbar collapses onto a plain background.
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));

        // Sent once per initView; nothing here changes until the response arrives. Every request
        // in this class passes the same three flags and the activity to createCallback.
        Net.getInstance().getUserHome(userGuid, CallbackHandler.createCallback(new DataCallbackImp<ResultBean<UserHomeBean>>() {
            @Override
            public void success(@Nullable ResultBean<UserHomeBean> resultBean) {
                super.success(resultBean);
                UserHomeBean bean = resultBean.getData();
                AppImageLoader.loadAvatar(headImage, bean.getImage(), bean.getSex());
                // Only a null nick gets the placeholder text; an empty string is shown as it is.
                if (bean.getNick() == null) {
                    autographText.setText("这家伙懒死了，什么都没有写(･ェ･。)");
                } else {
                    autographText.setText(bean.getNick());
                }

                //如果是关注者，则显示被关注取消按钮
                if (bean.getIsLike() == 1) {
                    followButton.setText("已关注");
                    // Followed style: clears the icon, the drawable padding and the left padding
                    // that the unfollowed style sets.
                    followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    followButton.setCompoundDrawablePadding(0);
                    followButton.setPadding(0, 0, 0, 0);
                    //如果不是关注者，则显示被关注按钮
                } else if (bean.getIsLike() == 0) {
                    followButton.setText("关注");
                    followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_normal, 0, 0, 0);
                    // Negative drawable padding equal to the left padding: at density 3, 16dp
                    // becomes about 48px, so the content is pushed 48px right and the text is
                    // pulled 48px back toward the icon.
                    followButton.setCompoundDrawablePadding(-ScreenUtils.dip2px(UserHomeActivity.this, 16));
                    followButton.setPadding(ScreenUtils.dip2px(UserHomeActivity.this, 16), 0, 0, 0);
                    //否则就是自己则显示编辑按钮
                } else {
                    // Reached for every isLike value other than 1 or 0.
                    followButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.VISIBLE);
                }
                toolbar.setTitle(bean.getName());
                // The counts are Strings in the bean, so setText takes them as text; an int passed
                // here would be read as a string resource id.
                followNumText.setText(bean.getUserLikeCount());
                fansNumText.setText(bean.getLikeUserCount());
                postNumText.setText(bean.getUserArticleCount());
                // With no image URL the bundled placeholder is shown; otherwise the avatar is
                // downloaded as a Bitmap and blurred into the backdrop.
                if (bean.getImage() == null) {
                    blurImage.setImageResource(R.mipmap.empty_userhome_head);
                } else {
                    Glide.with(UserHomeActivity.this).asBitmap().load(bean.getImage()).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                            // Runs only when the bitmap loads; if the load fails, blurImage keeps
                            // whatever it showed before.
                            Blurry.with(UserHomeActivity.this)
                                    .radius(5)
                                    .from(resource) // 要模糊的图片
                                    .into(blurImage);  //需要显示的图片
                        }
                    });
                }
            }
        }, false, this, false));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(this::onBackClick);
        followsLayout.setOnClickListener(this::onFollowsClick);
        followButton.setOnClickListener(this::onFollowClick);
        fansLayout.setOnClickListener(this::onFansClick);
        reportText.setOnClickListener(this::onReportClick);
        editButton.setOnClickListener(this::onEditClick);
    }

    @Override
    public void handleIntentArguments(@NotNull Intent intents) {
        super.handleIntentArguments(intents);
        userGuid = intents.getStringExtra("userGuid");
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onFollowsClick(View view) {
        UserListActivity.start(this, userGuid, "follow");
    }

    private void onFollowClick(View view) {
        // Does nothing while App.shouldBlockAction() returns true; the report handler uses the
        // same guard.
        if (App.shouldBlockAction()) {
            return;
        }
        // The path is chosen from the label alone: only the exact unfollowed label sends a follow,
        // and any other label goes to the unfollow confirmation. Labels change only in success
        // callbacks, so a failed request leaves the button as it was.
        if (followButton.getText().equals("关注")) {
            Net.getInstance().follow(new TopicFollowRequest(userGuid, 0), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                @Override
                public void success(@Nullable ResultBean<Object> objectResultBean) {
                    super.success(objectResultBean);
                    followButton.setText("已关注");
                    followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    followButton.setCompoundDrawablePadding(0);
                    followButton.setPadding(0, 0, 0, 0);
                    ToastUtils.show("关注成功！");
                }
            }, false, this, false));
        } else {
            // Unfollowing needs confirmation; the dialog is dismissed inside the success callback,
            // so it stays open until the unfollow succeeds.
            ConfirmDialog confirmDialog = new ConfirmDialog(this).title("请确认").message("是否取消关注")
                    .confirmText("确定").cancelText("取消").onConfirm(new DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            Net.getInstance().unfollow(userGuid, CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                                @Override
                                public void success(@Nullable ResultBean<Object> objectResultBean) {
                                    super.success(objectResultBean);
                                    followButton.setText("关注");
                                    followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_normal, 0, 0, 0);
                                    followButton.setCompoundDrawablePadding(-ScreenUtils.dip2px(UserHomeActivity.this, 16));
                                    // Restores the same unfollowed style that initView sets when
                                    // isLike is 0.
                                    followButton.setPadding(ScreenUtils.dip2px(UserHomeActivity.this, 16), 0, 0, 0);
                                    dialog.dismiss();
                                    ToastUtils.show("取消关注成功！");
                                }
                            }, false, UserHomeActivity.this, false));
                        }
                    });
            confirmDialog.show();
        }
    }

    private void onFansClick(View view) {
        UserListActivity.start(this, userGuid, "fans");
    }

    private void onReportClick(View view) {
        if (App.shouldBlockAction()) {
            return;
        }
        // Report types are fetched fresh on each tap, and the dialog is built from the response.
        Net.getInstance().getReportTypes(CallbackHandler.createCallback(new DataCallbackImp<ResultBean<List<ReportTypeBean>>>() {
            @Override
            public void success(@Nullable ResultBean<List<ReportTypeBean>> listResultBean) {
                super.success(listResultBean);
                // Names keep the server's order, so checkbox i matches data item i; the send
                // handler relies on this to map checked boxes back to guids.
                ArrayList<String> mItemStrings = new ArrayList<>();
                for (int i = 0; i < listResultBean.getData().size(); i++) {
                    mItemStrings.add(listResultBean.getData().get(i).getName());
                }
                /*Dialog*/
                final Dialog dialog = new Dialog(UserHomeActivity.this);
                // Colour 0 is fully transparent, so the window background doesn't show behind the
                // report layout.
                dialog.getWindow().getDecorView().setBackgroundColor(0);
                dialog.setContentView(R.layout.dialog_report);
                final EditText etDetails = dialog.findViewById(R.id.etDetails);//意见内容
                Button btnSend = dialog.findViewById(R.id.btSend);
                RadioGroup rgGroup = dialog.findViewById(R.id.rgGroup);
                List<CheckBox> checkBoxes = new ArrayList<>();
                for (int i = 0; i < mItemStrings.size(); i++) {
                    CheckBox checkBox = new CheckBox(UserHomeActivity.this);
                    checkBox.setTextSize(14);
                    checkBox.setText(mItemStrings.get(i));
                    checkBox.setButtonDrawable(R.drawable.selectop_checkbox_button);
                    // Padding here is in raw pixels, not dp.
                    checkBox.setPadding(16, 16, 16, 16);
                    // Plain CheckBoxes are not RadioButtons, so the RadioGroup doesn't make them
                    // exclusive and several types can be checked.
                    rgGroup.addView(checkBox);
                    checkBoxes.add(checkBox);
                }
                btnSend.setOnClickListener(view -> {
                    // Builds the checked guids as a comma-joined list, each followed by a comma,
                    // e.g. "a,b,".
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        if (checkBoxes.get(i).isChecked()) {
                            stringBuilder.append(listResultBean.getData().get(i).getGuid()).append(",");
                        }
                    }
                    // With nothing checked, the dialog stays open after the toast.
                    if (stringBuilder.length() == 0) {
                        ToastUtils.show("请选择举报内容！");
                        return;
                    }

                    // The length check above guarantees at least one character, so dropping the
                    // last one removes only the trailing comma: "a,b," becomes "a,b". The details
                    // text may be empty.
                    Net.getInstance().report(new ReportRequest(etDetails.getText().toString(), userGuid, stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1), 0), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                        @Override
                        public void success(@Nullable ResultBean<Object> objectResultBean) {
                            super.success(objectResultBean);
                            ToastUtils.show("举报成功！");
                        }
                    }, false, UserHomeActivity.this, false));

                    // Dismissed right after the request is sent, without waiting for the response;
                    // success only shows a toast.
                    dialog.dismiss();
                });
                dialog.show();
            }
        }, false, this, false));

    }

    /**
     * Static accessors give other code read access to this activity's private guid and header
     * views.
     */
    public static String getUserGuid(UserHomeActivity activity) {
        return activity.userGuid;
    }

    public static ImageView getBlurImage(UserHomeActivity activity) {
        return activity.blurImage;
    }

    /**
     * Reachable only when the edit button is visible, which happens when isLike is neither 0 nor
     * 1.
     */
    private void onEditClick(View view) {
        SettingActivity.Companion.startFromActivity(this, SettingActivity.Type.TYPE_SETTING_OWN_INFORMATION);
    }

    /**
     * Built on first call and reused after that. The loader callback downloads each requested URL
     * and drives that item's progress view and image view.
     */
    @Override
    public ImageWatcherHelper getImageWatcherHelper() {
        if (imageWatcherHelper == null) {
            ViewGroup rootView = findViewById(android.R.id.content);
            imageWatcherHelper = ImageWatcherHelperCreator.create(this, rootView, (url, progress, imageView) -> DownloadHelper.download(url, new DownloadHelper.ProgressCallback() {
                @Override
                public void onProgress(int current, int max) {
                    progress.setProgress(current);
                }

                @Override
                public void finish() {
                    // View changes are posted to the UI thread because views may only be touched
                    // there.
                    runOnUiThread(() -> {
                        progress.setProgress(0);
                        progress.setVisibility(View.GONE);
                        // After a finished download the progress is reset and hidden, and the
                        // image view shows the checked icon and is disabled so it can't be tapped
                        // again.
                        imageView.setEnabled(false);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_coin_checked);
                    });
                }

                @Override
                public void failed() {
                    runOnUiThread(() -> {
                        // On failure only visibility changes; the image view's enabled state is
                        // left as it was.
                        progress.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    });
                }
            }));
        }
        return imageWatcherHelper;
    }

    @Override
    public void onBackPressed() {
        // If the viewer was created and consumes the back press, the activity stays open;
        // otherwise normal back handling runs.
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed()) {
        }
    }

    public static ImageView getHeadImage(UserHomeActivity activity) {
        return activity.headImage;
    }

    public static TextView getAutographText(UserHomeActivity activity) {
        return activity.autographText;
    }

    public static Button getFollowButton(UserHomeActivity activity) {
        return activity.followButton;
    }

    public static Button getEditButton(UserHomeActivity activity) {
        return activity.editButton;
    }

    public static Toolbar getToolbar(UserHomeActivity activity) {
        return activity.toolbar;
    }

    public static TextView getFollowNumText(UserHomeActivity activity) {
        return activity.followNumText;
    }

    public static TextView getFansNumText(UserHomeActivity activity) {
        return activity.fansNumText;
    }

    public static TextView getPostNumText(UserHomeActivity activity) {
        return activity.postNumText;
    }
}
