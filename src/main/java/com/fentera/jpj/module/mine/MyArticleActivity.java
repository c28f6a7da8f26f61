/*
 * Hosts the signed-in user's post feed by swapping a DynamicFragment into the flMyArticle
 * container, and implements DynamicPage by handing that feed one image viewer. The viewer is built
 * the first time getImageWatcherHelper is called and reused after that. Its download hook streams
 * progress into the viewer's progress view, then swaps the views back on the UI thread when the
 * download finishes or fails. The back and pause handlers touch the viewer only once it exists, so
 * it can consume a back press before the activity does.
 */
package com.fentera.jpj.module.mine;

import android.view.View;
import android.widget.FrameLayout;

import com.fentera.jpj.module.find.feed.DynamicPage;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.module.find.ImageWatcherHelperCreator;
import com.fentera.jpj.module.find.dynamic.DownloadHelper;
import com.fentera.jpj.module.find.dynamic.DynamicFragment;

import com.github.ielse.imagewatcher.ImageWatcherHelper;

@Page(title = "我的帖子", layoutId = R.layout.activity_my_article, statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true)
public class MyArticleActivity extends BaseActivity implements DynamicPage {
    /**
     * Stays null until getImageWatcherHelper first runs, which is why onBackPressed and onPause
     * test it for null before use.
     */
    private ImageWatcherHelper imageWatcherHelper;
    private FrameLayout articleContainer;

    @Override
    public void initView() {
        super.initView();

        articleContainer = findViewById(R.id.flMyArticle);

        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost that this transaction may be missing if the activity is later
        // restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.flMyArticle, DynamicFragment.newInstance(13)).commitAllowingStateLoss();
    }

    @Override
    public ImageWatcherHelper getImageWatcherHelper() {
        // The helper is built once and cached, so every caller shares the same viewer, attached to
        // the window's content view.
        if (imageWatcherHelper == null) {
            imageWatcherHelper = ImageWatcherHelperCreator.create(this, findViewById(android.R.id.content), (uri, progress, imageView) -> {
                DownloadHelper.download(uri, new DownloadHelper.ProgressCallback() {
                    @Override
                    public void onProgress(int percent, int max) {
                        progress.setProgress(percent);
                    }

                    @Override
                    public void finish() {
                        // The view changes are posted with runOnUiThread because Android views may
                        // only be changed on the main thread.
                        runOnUiThread(() -> {
                            progress.setProgress(0);
                            progress.setVisibility(View.GONE);
                            imageView.setEnabled(false);
                            imageView.setVisibility(View.VISIBLE);
                            // On success the button is disabled and shows the checked drawable, so
                            // tapping it again triggers no more clicks.
                            imageView.setImageResource(R.drawable.ic_coin_checked);
                        });
                    }

                    @Override
                    public void failed() {
                        runOnUiThread(() -> {
                            // On failure the progress view is hidden but its value is not reset,
                            // and the image view is shown again without changing its enabled
                            // state.
                            progress.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        });
                    }
                });
            });
        }

        return imageWatcherHelper;
    }

    @Override
    public void onBackPressed() {
        // When handleBackPressed() returns true, the back press ends here and the activity stays open.
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed()) {
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
    }
}
