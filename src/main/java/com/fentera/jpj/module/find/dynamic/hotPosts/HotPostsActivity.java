/*
 * Shows the hot posts list by placing one DynamicFragment in the layout's container, and acts as
 * the DynamicPage that hands out the image viewer helper. The helper is built on the first request
 * and kept for the activity's life; onBackPressed and onPause use it only once it exists.
 * Downloads started from the viewer report back through DownloadHelper callbacks, which update the
 * viewer's progress ring and download button.
 */
package com.fentera.jpj.module.find.dynamic.hotPosts;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

@Page(layoutId = R.layout.activity_hot_posts, title = "热门帖子", statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true)
public class HotPostsActivity extends com.fentera.jpj.base.BaseActivity implements DynamicPage {

    private FrameLayout fragmentContainer;
    private ImageWatcherHelper imageWatcherHelper;

    /**
     * Starts the page with no extras, since the list needs nothing from the caller.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,HotPostsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        fragmentContainer = (FrameLayout)findViewById(R.id.fragment);

        // The fragment is added in initView, so the list exists as soon as the views do. Nothing
        // keeps it in a field.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, DynamicFragment.newInstance(11))
                .commitAllowingStateLoss();
    }

    @Override
    public ImageWatcherHelper getImageWatcherHelper() {
        // Built lazily on the first call and then reused, so every caller shares one helper
        // attached to the window's content view.
        if (imageWatcherHelper == null) {
            imageWatcherHelper = ImageWatcherHelperCreator.create(this, (ViewGroup) findViewById(android.R.id.content),
                    new ImageWatcher.OnDownloadListener() {
                        @Override
                        public void onDownload(String url, DonutProgress donutProgress, ImageView imageView) {
                            // Each tap on the viewer's download control starts one download for
                            // the shown image URL; the callbacks below drive that control's ring
                            // and button.
                            DownloadHelper.download(url, new DownloadHelper.ProgressCallback() {
                                @Override
                                public void onProgress(int progress, int max) {
                                    // Unlike finish and failed, this runs with no thread switch,
                                    // on whatever thread DownloadHelper reports from.
                                    donutProgress.setProgress(progress);
                                }

                                @Override
                                public void finish() {
                                    // Posted to the main thread so the view changes happen there
                                    // whatever thread DownloadHelper calls from.
                                    HotPostsActivity.this.runOnUiThread(() -> {
                                        // The ring is zeroed and hidden, and the button is
                                        // disabled and shown with the check icon, so this button
                                        // cannot start the same download again.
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
                                    // still enabled, so the user can tap it to retry.
                                    HotPostsActivity.this.runOnUiThread(() -> {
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
     * If handleBackPressed() on the helper returns true, the back press ends here and the activity stays open.
     * With no helper yet, back works as usual.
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
        // Runs the helper's back handling when the page pauses, the same call a back press makes,
        // so an open viewer is handled then as well.
        if (imageWatcherHelper != null && imageWatcherHelper.handleBackPressed()) {

        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

    }
}
