/*
 * Reads a QR code from an image file through one shared instance. The file is decoded to a
 * full-size bitmap, its ARGB pixels are copied into an RGB luminance source, and a fresh
 * MultiFormatReader tries only the QR format with the TRY_HARDER and UTF-8 hints.
 */
package com.fentera.jpj.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 从图片文件中识别二维码
 */
public final class DecodeImage {

    private static final DecodeImage instance = new DecodeImage();

    private DecodeImage() {
    }

    public static DecodeImage getInstance() {
        return instance;
    }

    /**
     * 识别不出或读不出图片时返回 null
     */
    public Result decodeQrFromFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The image is decoded unscaled and this array holds one int per pixel, so a 4000x3000
        // image needs 12,000,000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        try {
            // A new reader for each call means no reader state carries over between calls.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
