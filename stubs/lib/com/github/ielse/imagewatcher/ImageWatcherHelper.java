/*
 * Stand-in for ielse's ImageWatcherHelper (com.github.ielse.imagewatcher, not served by any
 * registry): the members the app calls, written from its callers.
 */
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Puts an ImageWatcher over a page's root view when pictures are shown, and lets the back key
 * close it first.
 */
public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ViewGroup container;
    private ImageWatcher.OnDownloadListener downloadListener;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** The view the viewer covers; the window's content view when none is set. */
    public ImageWatcherHelper setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public ImageWatcherHelper setOnDownloadListener(ImageWatcher.OnDownloadListener listener) {
        this.downloadListener = listener;
        return this;
    }

    /**
     * Opens the viewer on the pictures of urls, starting at the one shown by clicked (its key in
     * imageGroup is its index).
     */
    public void show(ImageView clicked, SparseArray<ImageView> imageGroup, List<Uri> urls) {
        int position = 0;
        if (imageGroup != null) {
            for (int i = 0; i < imageGroup.size(); i++) {
                if (imageGroup.valueAt(i) == clicked) {
                    position = imageGroup.keyAt(i);
                }
            }
        }
        ViewGroup root = container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content);
        if (watcher == null) {
            watcher = new ImageWatcher(activity);
            watcher.setLoader(loader);
        }
        watcher.setOnDownloadListener(downloadListener);
        if (watcher.getParent() == null) {
            root.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!watcher.show(urls, position)) {
            watcher.dismiss();
        }
    }

    /** Closes an open viewer; true when one was open, so the key goes no further. */
    public boolean handleBackPressed() {
        return watcher != null && watcher.dismiss();
    }
}
