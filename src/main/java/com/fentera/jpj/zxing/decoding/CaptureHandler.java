/*
 * Runs the scan loop between the main thread and a private decode thread. The constructor sets up
 * the reader, starts the thread and requests the first preview frame from CameraManager with
 * decodeHandler and the DECODE code. decodeHandler passes a DECODE message's bytes and size to
 * decode, which crops to the framing rectangle, tries to read a code and posts the outcome to this
 * main-looper handler. A failure requests the next frame, and the first success stops the loop and
 * goes to the activity.
 */
package com.fentera.jpj.zxing.decoding;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fentera.jpj.zxing.activity.CaptureActivity;
import com.fentera.jpj.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码循环：解码线程逐帧解码预览数据，解不出就取下一帧，解出后交给 CaptureActivity.handleDecode
 */
public final class CaptureHandler extends Handler {

    /**
     * DECODE is handled by decodeHandler on the decode thread; the other two codes come back to
     * this handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Cleared by the first success or by quit; after that handleMessage ignores everything, so
     * late results neither reach the activity nor request frames.
     */
    private boolean running = true;

    /**
     * decodeFormats 为空时只识别二维码
     */
    public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so handleMessage, handleDecode and the follow-up frame
        // requests run on the main thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Null or empty formats fall back to QR codes only; EnumSet.copyOf throws on an empty
        // collection that is not an EnumSet.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeFormats == null || decodeFormats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : EnumSet.copyOf(decodeFormats));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // The thread is started before getLooper is called below, because getLooper returns null
        // for a thread that has not started.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), new Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
                // Messages with other codes are consumed and ignored.
                return true;
            }
        });
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Rect rect = CameraManager.getInstance().getFramingRectInPreview(width, height);
        Result result = null;
        try {
            // The constructor throws IllegalArgumentException when the crop does not fit inside
            // width x height, and the catch below treats that like a frame with no code.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignore) {
            // 这一帧里没有可识别的码
        } finally {
            // reset clears the state kept by decodeWithState, so the next frame starts fresh
            // whether this one succeeded or not.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // Cleared before handleDecode, so a second success already queued behind this one
                // is dropped.
                running = false;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                // A new frame is requested only after the previous one failed, so frames are
                // decoded one at a time.
                CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        activity.refreshViewfinder();
    }

    public void quit() {
        running = false;
        // Quitting the decode looper drops frames still queued on that thread.
        decodeThread.quit();
        // Results already posted to the main thread are removed, and running = false covers any
        // that arrive later.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
