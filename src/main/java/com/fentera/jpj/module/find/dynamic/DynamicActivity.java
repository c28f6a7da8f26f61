/*
 * The post-feed screen: a ViewPager of four fragments with a SmartTabLayout whose titles come from
 * a remote list of heads. initView finds the views, resolves the tab colours and requests the
 * heads. bindHeads rebuilds the pager only when the set of head sort values changes, and the page
 * listener keeps the selected tab bold and accent-coloured while tracking currentHeadId. The image
 * viewer helper is created lazily; its download button saves images through DownloadHelper, and
 * the viewer gets first claim on back presses. The buttons open the post-type dialog, open search,
 * or close the screen.
 */
package com.fentera.jpj.module.find.dynamic;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.adapter.FindPagerAdapter;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.base.BaseFragment;
import com.fentera.jpj.module.find.ImageWatcherHelperCreator;
import com.fentera.jpj.module.find.dynamic.posting.PushPostActivity;
import com.fentera.jpj.module.find.dynamic.search.SearchPostActivity;
import com.fentera.jpj.module.find.feed.DynamicPage;
import com.fentera.jpj.module.find.feed.dialog.PushPostDialog;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.github.ielse.imagewatcher.ImageWatcherHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Page(layoutId = R.layout.activity_dynamic, statusTransparent = true, statusTextLightMode = true)
public class DynamicActivity extends BaseActivity implements DynamicPage {

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private View searchButton;
    private ImageView backButton;
    private ImageView pushMsgButton;
    private ImageView searchIcon;

    private PushPostDialog postDialog;

    /**
     * Always four fixed pages after bindHeads, whatever the number of heads; titles holds one
     * entry per head.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<DynamicHeadBean> headBeans = new ArrayList<>();
    /**
     * Sort value of the last selected head; bindHeads uses it to restore the selection after a
     * rebuild.
     */
    private int currentHeadId = 1;
    /**
     * The first page shown, overridden by the "CurrentItem" intent extra in handleIntentArguments.
     */
    private int currentItem = 1;

    private ImageWatcherHelper imageWatcherHelper;

    @ColorInt
    private int selectedColor;

    @ColorInt
    private int unselectedColor;


    @Override
    public void initView() {
        super.initView();
        this.viewPager = findViewById(R.id.viewpager);
        this.tabLayout = findViewById(R.id.tab);
        this.searchButton = findViewById(R.id.btnSearch);
        this.backButton = findViewById(R.id.back_button);
        this.pushMsgButton = findViewById(R.id.btnPushMsg);
        // This is the same view as searchButton. Its listener is set later in bindListeners and
        // replaces the toast one, so a click opens SearchPostActivity.
        this.searchIcon = findViewById(R.id.btnSearch);
        // Both colours are set before loadHeads is called, because bindHeads and the page listener
        // style tabs with them.
        this.selectedColor = ContextCompat.getColor(this, R.color.colorAccent);
        this.unselectedColor = ContextCompat.getColor(this, R.color.textColorPrimary);
        loadHeads();
    }

    /**
     * Built once and attached to the content view; later calls return the same helper, which
     * onBackPressed and onPause also consult.
     */
    @Override
    public ImageWatcherHelper getImageWatcherHelper() {
        if (imageWatcherHelper == null) {
            this.imageWatcherHelper = ImageWatcherHelperCreator.create(
                    this,
                    (ViewGroup) findViewById(android.R.id.content),
                    new ImageWatcher.OnDownloadListener() {

                        @Override
                        public void onDownload(String url, DonutProgress download, ImageView downloadTv) {
                            DownloadHelper.download(url, new DownloadHelper.ProgressCallback() {
                                @Override
                                public void onProgress(int progress, int max) {
                                    download.setProgress(progress);
                                }

                                @Override
                                public void finish() {
                                    // On success the progress ring is reset and hidden, and the
                                    // button is shown disabled with the checked icon, so it cannot
                                    // start another download of that image.
                                    runOnUiThread(() -> {
                                        download.setProgress(0);
                                        download.setVisibility(View.GONE);
                                        downloadTv.setEnabled(false);
                                        downloadTv.setVisibility(View.VISIBLE);
                                        downloadTv.setImageResource(R.drawable.ic_coin_checked);
                                    });
                                }

                                @Override
                                public void failed() {
                                    // On failure only visibility changes; the button's enabled
                                    // state is untouched, so it can be tapped again.
                                    runOnUiThread(() -> {
                                        download.setVisibility(View.GONE);
                                        downloadTv.setVisibility(View.VISIBLE);
                                    });
                                }
                            });
                        }
                    });
        }
        return imageWatcherHelper;
    }

    @Override
    public void onBackPressed() {
        //ImageWatcher 优先处理 back按键等
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // lets an open image viewer handle the pause like a back press
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed()) {
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * A new dialog is built on each click. The "type" extra tells PushPostActivity which kind of
     * post to create: 1 for images, 2 for video.
     */
    private void onPushClick(View v) {
        postDialog = new PushPostDialog(this);
        postDialog.setOnTypeSelectListener(new PushPostDialog.OnTypeSelectListener() {
            @Override
            public void onImageSelected() {
                Intent intent = new Intent(DynamicActivity.this, PushPostActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void onVideoSelected() {
                Intent intent = new Intent(DynamicActivity.this, PushPostActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        postDialog.show();
    }

    private void onSearchClick(View v) {
        startActivity(new Intent(this, SearchPostActivity.class));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("敬请期待！");
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicActivity.this.onBackClick(v);
            }
        });
        this.tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resets every tab before bolding the selected one. position may be past the end of
                // headBeans when there are fewer heads than pages.
                for (int i = 0; i < fragments.size(); i++) {
                    // The cast assumes every tab view is a TextView; a custom tab layout would
                    // throw ClassCastException here.
                    updateTabStyle((TextView) tabLayout.getTabAt(i), false);
                }
                if (position < headBeans.size()) {
                    // Only positions that have a head update currentHeadId; others keep the
                    // previous value.
                    currentHeadId = headBeans.get(position).getSort();
                }
                updateTabStyle((TextView) tabLayout.getTabAt(position), true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        this.pushMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicActivity.this.onPushClick(v);
            }
        });
        this.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicActivity.this.onSearchClick(v);
            }
        });
    }

    /**
     * Selected tabs get the accent colour and a bold face; all others get the primary text colour
     * and the normal face.
     */
    private void updateTabStyle(TextView textView, boolean selected) {
        textView.setTextColor(selected ? selectedColor : unselectedColor);
        textView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }


    /**
     * Requests the heads and hands the data to bindHeads on success. On failure the toast shows
     * the code and raw text joined with no separator: code 500 with "err" shows "500err", and a
     * null raw string shows "500null".
     */
    private void loadHeads() {
        Net.getInstance()
                .getDynamicHeads(
                        CallbackHandler.createCallback(new DataCallbackImp<ResultBean<List<DynamicHeadBean>>>() {

                            @Override
                            public void complete() {
                                super.complete();
                            }

                            @Override
                            public void failure(int errCode, @Nullable String rawString) {
                                super.failure(errCode, rawString);
                                ToastUtils.show(errCode + rawString);
                            }

                            @Override
                            public void success(@Nullable ResultBean<List<DynamicHeadBean>> result) {
                                super.success(result);
                                bindHeads(result.getData());
                            }
                        },
                                false,
                                this,
                                false));
    }

    private void bindHeads(List<DynamicHeadBean> heads) {
        if (heads == null) {
            return;
        }
        // delete the head that out of remote data
        List<Integer> needDeleteIndex = new ArrayList<>();
        if (headBeans != null) {
            for (DynamicHeadBean bean : headBeans) {
                needDeleteIndex.add(bean.getSort());
            }
        }

        this.headBeans = heads;

        for (DynamicHeadBean bean : heads) {
            // The cast to Object selects remove(Object), so this removes by value rather than by
            // index, and only the first matching occurrence.
            needDeleteIndex.remove((Object) bean.getSort());
        }

        // the same ,do nothing
        if (fragments.size() == heads.size() && needDeleteIndex.size() == 0) {
            return;
        }

        fragments.clear();
        titles.clear();
        fragments.add(new DynamicFollowFragment());
        fragments.add(DynamicFragment.newInstance(0));
        fragments.add(DynamicFragment.newInstance(1));
        fragments.add(DynamicFragment.newInstance(2));
        for (DynamicHeadBean bean : heads) {
            titles.add(bean.getTitle());
        }
        FindPagerAdapter adapter = new FindPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps all four pages alive instead of recreating them when swiping.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        // The intent's page is selected first and read back as selectIdx, so if no head matches
        // currentHeadId that page stays selected.
        viewPager.setCurrentItem(currentItem);

        int selectIdx = viewPager.getCurrentItem();
        // Switches to the head whose sort equals currentHeadId; with duplicate sorts the last
        // match wins. For example, sorts [0,1,2,3] with currentHeadId 1 select index 1.
        for (int i = 0; i < heads.size(); i++) {
            if (currentHeadId == heads.get(i).getSort()) {
                viewPager.setCurrentItem(i);
                selectIdx = i;
            }
        }

        // Restyles every tab so only selectIdx is bold and accent-coloured.
        for (int i = 0; i < fragments.size(); i++) {
            updateTabStyle((TextView) tabLayout.getTabAt(i), i == selectIdx);
        }
    }

    @Override
    public void handleIntentArguments(@NotNull Intent intent) {
        super.handleIntentArguments(intent);
        // Missing extra defaults to page 1, matching the field's initial value.
        currentItem = intent.getIntExtra("CurrentItem", 1);
    }
}
