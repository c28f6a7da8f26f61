/*
 * Holds one application-wide camera wrapper that opens the default camera, previews onto a
 * surface, and hands single preview frames to a handler on request. init must run before
 * getInstance returns anything other than null. openCamera and closeCamera bracket the preview,
 * and requestPreviewFrame does nothing unless the preview is running. The framing methods map a
 * centered square on the screen into preview-frame coordinates for decoding.
 */
package com.fentera.jpj.zxing.camera;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开后在 SurfaceHolder 上预览，按需把下一帧预览数据交给解码线程
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static CameraManager init(Application application) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(application);
        }
        return cameraManager;
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera, and that case
            // becomes an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
            camera.setPreviewDisplay(holder);
            // The preview size is read once at open and reused in every frame message.
            previewSize = camera.getParameters().getPreviewSize();
        }
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void closeCamera() {
        if (camera != null) {
            // Preview is stopped before release, and camera is set to null so the next openCamera
            // opens it again.
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * 下一帧预览数据发给 handler：what 为给定值，obj 为帧数据，arg1/arg2 为帧宽高
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        // A one-shot callback delivers only one frame, so the caller must request again for each
        // further frame.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
            }
        });
    }

    /**
     * 屏幕中央的取景框：较短边的 5/8 见方
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 1080x1920 screen the side is 675, left is 202 and top is 622.
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * 取景框换算到预览帧上的位置（预览帧是横向的），并限制在帧内
     */
    public Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect frame = getFramingRect();
        // The preview frame is landscape while the screen is portrait, so screen height maps to
        // preview width and x and y swap. With a 1920x1080 preview on that screen both scales are
        // 1, and the frame above becomes left 622, top 202, right 1297, bottom 877.
        float scaleX = previewWidth / (float) Math.max(metrics.heightPixels, 1);
        float scaleY = previewHeight / (float) Math.max(metrics.widthPixels, 1);
        Rect rect = new Rect((int) (frame.top * scaleX), (int) (frame.left * scaleY),
                (int) (frame.bottom * scaleX), (int) (frame.right * scaleY));
        // When the mapped rectangle lies entirely outside the frame, the whole frame is used
        // instead.
        if (!rect.intersect(0, 0, previewWidth, previewHeight)) {
            rect.set(0, 0, previewWidth, previewHeight);
        }
        return rect;
    }
}
