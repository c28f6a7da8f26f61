/*
 * Downloads a single URL with the FileDownloader library and reports progress, completion and
 * failure to an optional ProgressCallback. Each call sets up the downloader with the app instance
 * and builds a queue holding one task. That task is tagged with the URL and saved to the path from
 * buildFilePath. The queue allows one automatic retry before reporting an error. Only the
 * completed, error and progress events reach the callback; the other listener events are ignored.
 */
package com.fentera.jpj.module.find.dynamic;

import androidx.annotation.Nullable;

import com.github.ielse.imagewatcher.FileHelper;
import com.fentera.jpj.base.App;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {
    public static void download(String url, @Nullable final ProgressCallback callback) {
        downloadToDir(url, callback, null);
    }

    /**
     * A null dir means the directory returned by FileHelper.getDownloadDir is used. A null callback means
     * nothing is reported.
     */
    public static void downloadToDir(String url, @Nullable final ProgressCallback callback, @Nullable String dir) {
        // Setup runs on every download call, not once per process.
        FileDownloader.setup(App.getInstance());
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(new FileDownloadListener() {
            @Override
            public void started(BaseDownloadTask baseDownloadTask) {

            }

            @Override
            public void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {

            }

            @Override
            public void warn(BaseDownloadTask baseDownloadTask) {

            }

            @Override
            public void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {

            }

            @Override
            public void retry(BaseDownloadTask baseDownloadTask, Throwable throwable, int i, int i1) {

            }

            @Override
            public void completed(BaseDownloadTask baseDownloadTask) {
                if (callback != null) {
                    callback.finish();
                }
            }

            @Override
            public void connected(BaseDownloadTask baseDownloadTask, String s, boolean b, int i, int i1) {

            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                if (callback != null) {
                    callback.failed();
                }
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    // Float arithmetic avoids integer truncation to zero: 512 of 2048 bytes gives
                    // 25. When totalBytes is 0, a non-zero soFarBytes gives Infinity, which casts
                    // to Integer.MAX_VALUE, and 0/0 gives NaN, which casts to 0.
                    int progress = (int) (soFarBytes * 1f / totalBytes * 100);
                    callback.onProgress(progress, 100);
                }
            }
        });

        List<BaseDownloadTask> tasks = new ArrayList<>();

        tasks.add(FileDownloader.getImpl().create(url)
                .setTag(url)
                .setPath(buildFilePath(url, dir)));

        // One automatic retry, so a download fails only after two attempts.
        queueSet.setAutoRetryTimes(1);
        queueSet.downloadTogether(tasks);
        queueSet.start();
    }

    /**
     * Appends the URL's last segment including its leading slash: dir "/sdcard/d" and url
     * "a/b.jpg" give "/sdcard/d/b.jpg". Any query string stays in the file name. A URL with no '/'
     * makes lastIndexOf return -1, and substring(-1) throws StringIndexOutOfBoundsException.
     */
    public static String buildFilePath(String url, @Nullable String dir) {
        return (dir == null ? FileHelper.getDownloadDir("exampleapp") : dir)
                + url.substring(url.lastIndexOf('/'));
    }

    /**
     * downloadToDir always passes 100 as max, so progress is a percentage.
     */
    public static interface ProgressCallback {
        void onProgress(int progress, int max);

        /**
         * Called once the download task completes.
         */
        void finish();

        /** The download failed; the viewer's button is shown again so that it can be retried. */
        void failed();
    }
}
