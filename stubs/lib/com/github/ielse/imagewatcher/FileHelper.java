/*
 * Stand-in for ImageWatcher's FileHelper (com.github.ielse.imagewatcher, not served by any
 * registry): the member the app calls, written from its caller.
 */
package com.github.ielse.imagewatcher;

import android.os.Environment;

import java.io.File;

public final class FileHelper {
    private FileHelper() {
    }

    /** The folder of that name under the shared pictures folder, made when missing. */
    public static String getDownloadDir(String folderName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
