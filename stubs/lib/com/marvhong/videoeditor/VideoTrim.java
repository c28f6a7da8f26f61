/*
 * Stand-in for marvhong's video editor (com.marvhong.videoeditor, not served by any registry; it
 * trims through FFmpeg): the members the app calls, written from its callers. No video is cut: the
 * "trimmed" video is a copy of the whole picked or recorded video.
 */
package com.marvhong.videoeditor;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Hands each finished video's path to the listener set here. */
public final class VideoTrim {

    public interface OnTrimListener {
        void onTrimmed(String outputPath);
    }

    private static OnTrimListener listener;

    private VideoTrim() {
    }

    public static void setOnTrimListener(OnTrimListener trimListener) {
        listener = trimListener;
    }

    /** Copies the video at uri into the app's cache and hands the copy's path to the listener. */
    public static void trim(Context context, Uri uri) throws IOException {
        File output = new File(context.getCacheDir(), "trim_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(output)) {
            if (in == null) {
                throw new IOException("no video at " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (listener != null) {
            listener.onTrimmed(output.getAbsolutePath());
        }
    }
}
