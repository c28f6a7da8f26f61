/*
 * Scans QR codes from the live camera preview or from one gallery image, and hands each decoded
 * text to a static callback and then to QRDataHandler. The camera opens only once the preview
 * surface exists: onResume opens it directly when hasSurface is set, and otherwise waits for
 * surfaceCreated. initCamera then builds the CaptureHandler that drives decoding and calls
 * handleDecode. onPause quits that handler and closes the camera, so each resume rebuilds both.
 * Gallery images are decoded on a background thread, and UI work is posted back to the main
 * thread.
 */
package com.fentera.jpj.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.module.HtmlActivity;
import com.fentera.jpj.util.FileUtils;
import com.fentera.jpj.zxing.QRDataHandler;
import com.fentera.jpj.zxing.decoding.InactivityTimer;
import com.fentera.jpj.zxing.utils.BarcodeUtil;
import com.fentera.jpj.zxing.utils.BitmapUtils;
import com.fentera.jpj.zxing.utils.DecodeImage;
import com.fentera.jpj.zxing.view.ViewfinderView;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.fentera.jpj.zxing.camera.CameraManager;
import com.fentera.jpj.zxing.decoding.CaptureHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * @Description 扫描二维码
 * vibrate(震动)
 * rawResult.getText()(解析结果)
 */

@Page(title = "扫一扫", layoutId = R.layout.activity_scancode, statusTransparent = true, haveToolbarCloseBtn = true)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private ViewfinderView viewfinderView;
    /**
     * Non-null only between a successful initCamera and onPause, and reset to null on each pause.
     */
    private CaptureHandler decodeHandler;

    /**
     * Records whether the preview surface exists, so onResume knows whether it can open the camera
     * now or must wait for surfaceCreated.
     */
    private boolean hasSurface = false;

    /**
     * Passed to CaptureHandler when it is built; within this class both fields are only ever set
     * to null.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;

    private SurfaceView surfaceView;

    private static final int PERMISSION_REQUEST_CODE = 110;
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
    };

    /**
     * Request code the caller's onActivityResult sees; this class never sets a result itself, so
     * scan text reaches callers only through the callback.
     */
    public static final int REQUEST_CODE_SCAN = 10001;
    private static final int REQUEST_CODE_ALBUM = 10002;

    /**
     * Static, so it is shared by all instances and outlives the activity until releaseResources
     * clears it; each startForResult replaces it.
     */
    private static BarcodeUtil.StringResultCallback callback;

    @Override
    public void initView() {
        super.initView();

        viewfinderView = findViewById(R.id.viewfinder_view);
        surfaceView = findViewById(R.id.preview_surface);

        inactivityTimer = new InactivityTimer(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Posted so it runs after layout, when the toolbar holds FrameLayout params; the top
        // margin moves the toolbar below the status bar, since this screen draws under a
        // transparent status bar.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
                layoutParams.topMargin = ScreenUtil.getStatusBarHeight(CaptureActivity.this);
                toolbar.setLayoutParams(layoutParams);
            }
        });

        TextView titleTv = (TextView) findViewById(R.id.toolbar_title);
        titleTv.setTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        // 相册：识别所选图片中的二维码
        findViewById(R.id.btnAlbum).setOnClickListener(v -> PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()).maxSelectNum(1).forResult(REQUEST_CODE_ALBUM));

        // Only requests camera access; a refusal reaches onPermissionDenied, which finishes the
        // screen. The camera itself opens from onResume or surfaceCreated.
        MPermission.with(this)
                .setRequestCode(PERMISSION_REQUEST_CODE)
                .permissions(permissions)
                .request();
    }

    /**
     * Opens the camera on the given surface and, on success, creates the decode handler if none
     * exists. On failure it shows a toast and returns with decodeHandler still null, so no
     * decoding starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openCamera(surfaceHolder);
        } catch (IOException | RuntimeException ioe) {
            ToastHelper.showToast(this, "相机打开失败");
            return;
        }
        if (decodeHandler == null) {
            decodeHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guard so a repeated surfaceCreated does not open the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface instead of opening the camera on a
        // destroyed one.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while the camera is closed, from onPause until the next successful initCamera.
     */
    public Handler getHandler() {
        return decodeHandler;
    }

    /**
     * Called with a decoded frame. Empty text is reported to the callback as a failure with a
     * toast. Other text is reported as a success and routed through QRDataHandler. The screen then
     * finishes in both cases, so one scan ends the session.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = rawResult.getText();
        if (resultString.equals("")) {
            Toast.makeText(CaptureActivity.this, "未获取到信息", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onResult(false, resultString);
            }
        } else {
            if (callback != null) {
                callback.onResult(true, resultString);
            }
            // Routing runs before finish, so any screen QRDataHandler starts is launched from this
            // activity.
            QRDataHandler.handle(this, resultString);
        }
        finish();
    }

    /**
     * Creates the player at most once, and only when beeping is allowed. setVolumeControlStream
     * makes the hardware volume keys adjust the music stream while this screen is shown.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
        }
    }

    /**
     * Rewinds after each play so the next start begins from the start of the sound.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // CameraManager.init runs here, before initCamera and onPause call getInstance, so the
        // instance exists by then.
        viewfinderView.setCameraManager(CameraManager.init(getApplication()));
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Needed only on old Android versions; newer ones ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        // Beeps only in normal ringer mode; silent or vibrate mode suppresses the sound, while
        // vibration stays on in every mode.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Quitting the handler stops decoding before the camera closes, and nulling it lets
        // initCamera build a fresh handler on the next resume.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }
        CameraManager.getInstance().closeCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Stores the callback before the null check, so a null activity still replaces the static
     * callback but starts nothing.
     */
    public static void startForResult(Activity activity, BarcodeUtil.StringResultCallback callback) {
        CaptureActivity.callback = callback;
        Intent intent = new Intent(activity, CaptureActivity.class);
        if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_CODE_SCAN);
            activity.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to MPermission, which dispatches to the methods annotated with the matching
        // request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionDenied(PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(PERMISSION_REQUEST_CODE)
    public void onPermissionDenied() {
        ToastHelper.showToast(this, "授权失败无法扫一扫");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return early, so data is read only on success.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Gallery picks are copied into the select_result extra, the key read below. Results for
        // other request codes are decoded only if they already carry that key.
        if (requestCode == REQUEST_CODE_ALBUM) {
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) paths.add(media.getPath());
            data.putStringArrayListExtra("select_result", paths);
        }

        final ArrayList<String> selectResults = data.getStringArrayListExtra("select_result");

        if (selectResults == null) {
            return;
        }

        // Decoding runs off the UI thread. Toasts and routing are posted back with runOnUiThread,
        // but the callback is invoked on this background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String compressedPath = null;
                float fileSize = 0;
                try {
                    // If reading the size fails, fileSize stays 0, so the original file is decoded
                    // without compression.
                    fileSize = FileUtils.getFileSize(selectResults.get(0), 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Large images are scaled down into the cache dir before decoding
                if (fileSize >= 0.5) {
                    String filename = System.currentTimeMillis() + "";
                    // Writes a copy bounded by 400 by 400 into the cache dir, named with the
                    // current time in milliseconds. A null or empty returned path falls back to
                    // the original file.
                    compressedPath = BitmapUtils.compressAndSaveFile(selectResults.get(0), getCacheDir().toString(), filename, 400, 400);
                }
                String mDecodePath = TextUtils.isEmpty(compressedPath) ? selectResults.get(0) : compressedPath;

                Result result = DecodeImage.getInstance().decodeQrFromFile(mDecodePath);
                // The compressed copy is only temporary and is deleted after decoding, whether or
                // not a code was found.
                if (!TextUtils.isEmpty(compressedPath)) {
                    File tempFile = new File(compressedPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                // A null result means no code was found, so the callback gets false with empty
                // text.
                if (result == null) {
                    if (getCallback() != null) {
                        getCallback().onResult(false, "");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(R.string.imgformat_error);
                        }
                    });
                } else {
                    if (getCallback() != null) {
                        getCallback().onResult(true, result.getText());
                    }
                    // Unlike handleDecode, this path does not finish the screen after routing.
                    runOnUiThread(() -> QRDataHandler.handle(CaptureActivity.this, result.getText()));
                }

            }
        }).start();

    }

    public static BarcodeUtil.StringResultCallback getCallback() {
        return callback;
    }

    /**
     * Called from onDestroy. It stops the inactivity timer, releases the media player and drops
     * held references, including the static callback, so later scans no longer reach the old
     * caller.
     */
    public void releaseResources() {
        inactivityTimer.stop();
        viewfinderView = null;
        surfaceView = null;
        decodeHandler = null;
        decodeFormats = null;
        characterSet = null;
        inactivityTimer = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        decodeHandler = null;
        callback = null;
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    public void refreshViewfinder(){
        viewfinderView.drawViewfinder();
    }

}
