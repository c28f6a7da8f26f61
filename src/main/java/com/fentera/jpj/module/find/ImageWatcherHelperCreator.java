/*
 * Builds the full-screen viewer for post pictures. The helper is bound to the activity and draws
 * inside root. Glide loads each picture, and download taps go to downloadListener.
 */
package com.fentera.jpj.module.find;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.ielse.imagewatcher.ImageWatcherHelper;

/**
 * 帖子图片的全屏查看：图片用 Glide 加载，盖在 root 上，下载按钮交给 downloadListener.
 */
public class ImageWatcherHelperCreator {

    public static ImageWatcherHelper create(Activity activity, ViewGroup root, ImageWatcher.OnDownloadListener downloadListener) {
        return ImageWatcherHelper.with(activity, new ImageWatcher.Loader() {
            @Override
            public void load(Context context, Uri uri, ImageView target) {
                // Each uri the viewer asks for is loaded straight into its target view, with no
                // placeholder or sizing set here.
                Glide.with(context).load(uri).into(target);
            }
        }).setContainer(root).setOnDownloadListener(downloadListener);
    }
}
