/*
 * Stand-in for zhy's okhttputils (com.zhy.http.okhttp, not served by any registry): the members the
 * app calls, written from its callers.
 */
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/** Saves the response body as destFileName in destFileDir, reporting the progress at each new whole percent. */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long done = 0;
        int percent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                float progress = total > 0 ? done * 1f / total : 0f;
                int now = Math.round(progress * 100);
                if (now != percent) {
                    percent = now;
                    OkHttpUtils.runOnMain(() -> inProgress(progress, total, id));
                }
            }
        }
        return file;
    }
}
