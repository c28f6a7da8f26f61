package com.fentera.jpj.module.find.dynamic;

import androidx.annotation.Nullable;

import com.github.ielse.imagewatcher.FileHelper;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import f.q.a.a;
import f.q.a.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a single URL and reports to an optional callback.
 */
public class DownloadHelper {
    public static void download(String url, @Nullable final ProgressCallback callback) {
        downloadToDir(url, callback, null);
    }

    /**
     * A null dir means the directory returned by FileHelper.a is used. A null callback means
     * nothing is reported.
     */
    public static void downloadToDir(String url, @Nullable final ProgressCallback callback, @Nullable String dir) {
        e_2 queueSet = new e_2(new FileDownloadListener() {
            @Override
            public void k(a baseDownloadTask) {

            }

            @Override
            public void f(a baseDownloadTask, int i, int i1) {

            }

            @Override
            public void b(a baseDownloadTask) {

            }

            @Override
            public void g(a baseDownloadTask, int i, int i1) {

            }

            @Override
            public void i(a baseDownloadTask, Throwable throwable, int i, int i1) {

            }

            // callback.finish() is only reached from this listener method.
            @Override
            public void a(a baseDownloadTask) {
                if (callback != null) {
                    callback.finish();
                }
            }

            @Override
            public void c(a baseDownloadTask, String s, boolean b, int i, int i1) {

            }

            @Override
            public void d(a task, Throwable e) {

            }

            @Override
            public void h(a task, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    // Percentage out of 100; 512 of 2048 bytes gives 25. If totalBytes is 0, the
                    // float division gives Infinity or NaN, and the cast turns it into
                    // Integer.MAX_VALUE or 0.
                    int progress = (int) (soFarBytes * 1f / totalBytes * 100);
                    callback.onProgress(progress, 100);
                }
            }
        });

        List<a> tasks = new ArrayList<>();

        tasks.add(FileDownloader.i().f(url)
                .a0(url)
                .T(buildFilePath(url, dir)));

        queueSet.i(1);
        queueSet.e(tasks);
        queueSet.q();
    }

    /**
     * The file name keeps its leading slash: "a/b/pic.jpg" gives dir + "/pic.jpg". A URL without
     * '/' makes substring(-1) throw StringIndexOutOfBoundsException.
     */
    public static String buildFilePath(String url, @Nullable String dir) {
        return (dir == null ? FileHelper.a("exampleapp") : dir)
                + url.substring(url.lastIndexOf('/'));
    }

    public static interface ProgressCallback {
        void onProgress(int progress, int max);

        void finish();
    }
}
