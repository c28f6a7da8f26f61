/*
 * Search page for posts: a SearchView at the top and a DynamicFragment below that shows the
 * results. The fragment is created in bindListeners and kept in a field, and each submitted query
 * is handed to its searchPosts. The image viewer helper is built on the first request, and once it
 * exists back presses go to it first.
 */
package com.fentera.jpj.module.find.dynamic.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.module.find.ImageWatcherHelperCreator;
import com.fentera.jpj.module.find.dynamic.DownloadHelper;
import com.fentera.jpj.module.find.dynamic.DynamicFragment;

import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.fentera.jpj.module.find.feed.DynamicPage;

@Page(layoutId = R.layout.activity_search_post, statusTextLightModeNotFullScreen = true)
public class SearchPostActivity extends BaseActivity implements DynamicPage {
    private FrameLayout searchContainer;
    private SearchView searchView;
    private ImageView backButton;
    private ImageView searchIcon;
    private ImageWatcherHelper imageWatcherHelper;
    private DynamicFragment dynamicFragment;

    /**
     * Static accessor the query listener uses to reach the fragment; it returns null until
     * bindListeners has created it.
     */
    public static DynamicFragment getDynamicFragment(SearchPostActivity activity) {
        return activity.dynamicFragment;
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initView() {
        super.initView();
        searchView = (SearchView) findViewById(R.id.search);
        backButton = (ImageView) findViewById(R.id.btnBack);
        searchContainer = (FrameLayout) findViewById(R.id.searchFrameLayout);
        searchIcon = (ImageView)findViewById(R.id.imgSearch);
        searchView.setQueryHint("搜索帖子");
        // search_src_text is the id of the text field inside the androidx SearchView, which lets
        // this code set its size (13, in sp, the default unit of setTextSize) and its hint colour.
        TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
        textView.setTextSize(13);
        textView.setHintTextColor(ContextCompat.getColor(this,R.color.textColorThird));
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
                                    // button is disabled with the check icon, so the image cannot
                                    // be downloaded again from it.
                                    SearchPostActivity.this.runOnUiThread(() -> {
                                        donutProgress.setProgress(0);
                                        donutProgress.setVisibility(View.GONE);
                                        imageView.setEnabled(false);
                                        imageView.setVisibility(View.VISIBLE);
                                        imageView.setImageResource(R.drawable.ic_coin_checked);
                                    });
                                }

                                @Override
                                public void failed() {
                                    // On failure the button comes back enabled, so the download
                                    // can be tried again.
                                    SearchPostActivity.this.runOnUiThread(() -> {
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
        // bindListeners reads backButton and searchView, so it relies on initView having found
        // them first.
        backButton.setOnClickListener(view -> {
            onBackClicked(view);
        });
        // Type code 12 is passed as is. The instance is stored so that later submits reach this
        // same fragment, and replace drops any fragment already in the container.
        dynamicFragment =  DynamicFragment.newInstance(12);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.searchFrameLayout, dynamicFragment)
                .commitAllowingStateLoss();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // SearchView calls this only when the text has non-blank content, so searchPosts
                // never receives an empty query from here.
                SearchPostActivity.getDynamicFragment(SearchPostActivity.this).searchPosts(query);
                // Returning true marks the submit as handled, so SearchView does not run its
                // default action of sending a search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true means typing is handled and does nothing, so results change only
                // on submit.
                return true;
            }
        });
    }
}
