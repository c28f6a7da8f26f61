/*
 * Shrinks an image file into a JPEG. A bounds-only decode reads the size, and the sample size
 * doubles while the halved image would still reach both requested sides. The real decode then uses
 * that power of two, and the bitmap is written at quality 90 and recycled.
 */
package com.fentera.jpj.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 把图片按不小于 reqWidth x reqHeight 的比例缩小后存为 dir/name.jpg，返回新文件路径；读不出图片或写失败时返回 null
     */
    public static String compressAndSaveFile(String path, String dir, String name, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For a 4000x3000 image and 1000x1000 requested: 2000x1500 still fits, so the size becomes
        // 2; 1000x750 is too short, so the image decodes at 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // An existing file with the same name in dir is overwritten.
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is recycled on both the success path and the IOException path, after the
            // stream has been closed.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
