/*
 * Lets the user write and publish a post that carries either images or a single video, tagged with
 * up to three topics. handleIntentArguments reads the post type and an optional starting topic,
 * initView builds the views, media grid and upload progress listener from those values, and
 * bindListeners wires the clicks, the text counter and the grid. A topic is picked in
 * TopicSquareActivity and stored in one of three slots chosen by selectedTopicIndex, and onResume
 * repaints the topic buttons from those slots. On submit, the media is uploaded first, and the
 * returned URLs are then sent to publishPost together with the text and the comma-joined topic
 * ids. Trimmed videos arrive through a static VideoTrim listener into a static pending list, which
 * onRestart copies into the grid.
 */
package com.fentera.jpj.module.find.dynamic.posting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.App;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.helper.PermissionHelper;
import com.fentera.jpj.module.find.dynamic.topicsquare.TopicSquareActivity;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;
import com.fentera.jpj.tool.TaskHelper;
import com.fentera.jpj.util.SoftKeyUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.marvhong.videoeditor.VideoTrim;
import com.marvhong.videoeditor.ui.activity.VideoAlbumActivity;
import com.marvhong.videoeditor.ui.activity.VideoCameraActivity;
import com.vector.update_app.view.NumberProgressBar;

import com.fentera.jpj.constant.UploadType;
import com.fentera.jpj.widget.ConfirmDialog;
import com.fentera.jpj.repository.entity.PublishRequest;
import com.fentera.jpj.repository.entity.PictureResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@Page(title = "发表帖子",
      layoutId = R.layout.activity_push_post,
      statusTextLightModeNotFullScreen = true,
      haveToolbarCloseBtn = true,
      haveToolbarRightBtn = true,
      toolbarRightBtnTitle = "发表")
@RuntimePermissions
public class PushPostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The text watcher treats up to 500 characters as valid; at 501 or more it sets isOverLimit,
     * and submit then refuses to publish.
     */
    public static final int MAX_CONTENT_LENGTH = 500;
    /**
     * These values travel in the "type" extra; handleIntentArguments falls back to TYPE_VIDEO when
     * the extra is absent.
     */
    public static final int TYPE_VIDEO         = 2;
    public static final int TYPE_IMAGE         = 1;

    /**
     * Goes through runOnUiThread, so upload and progress callbacks can call it whatever thread
     * they run on.
     */
    public void showUploadProgress(boolean show) {
        runOnUiThread(() -> setUploadProgressVisible(show));
    }

    /**
     * Writes the TextView directly, so it must be called on the UI thread.
     */
    public void setUploadInfo(String info) {
        uploadInfoView.setText(info);
    }

    /**
     * With 120 characters typed, the views read "120" and "/500)".
     */
    public void updateWordCount(int current, int max) {
        leftCountView.setText(String.valueOf(current));
        rightCountView.setText("/" + max + ")");
    }

    public void setTopicSelected(TextView topic) {
        topic.setTextColor(getResources().getColor(R.color.colorAccent));
        topic.setBackground(getResources().getDrawable(R.drawable.shape_dynamic_topic_bg));
    }

    public void setTopicUnselected(TextView topic) {
        topic.setTextColor(getResources().getColor(R.color.red));
        topic.setBackground(getResources().getDrawable(R.drawable.shape_dynamic_topic_bg_red));
    }

    /**
     * PermissionsDispatcher runs this only once storage and camera are granted. It opens the
     * gallery for one to nine images and preselects the grid's current items, so reopening keeps
     * the earlier picks. The result returns under request code 188, which onActivityResult uses to
     * replace the grid data.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void choosePhotos() {
        PictureSelector.create(PushPostActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .minimumCompressSize(10)
                .compress(true)
                .selectionMedia(mediaAdapter.getData())
                .forResult(188);
    }

    /**
     * Both choices start their screen under request code 100, and onActivityResult has no case for
     * that code. Videos instead enter the grid from pendingVideoMedia in onRestart.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public void showVideoSourceDialog() {
        // The dialog items are indexed 0 and 1, and the switch below maps each index to its
        // screen.
        new AlertDialog.Builder(this)
                .setTitle("请选择：")
                .setItems(new String[]{"立即拍摄", "相册选择"}, (dialog, which) -> {
                    switch (which) {
                        case 0: {
                            Intent intent = new Intent(PushPostActivity.this, VideoCameraActivity.class);
                            startActivityForResult(intent, 100);
                            break;
                        }
                        case 1: {
                            Intent intent = new Intent(PushPostActivity.this, VideoAlbumActivity.class);
                            startActivityForResult(intent, 100);
                            break;
                        }
                    }
                }).create().show();
    }

    /**
     * Static accessor used from the anonymous upload callbacks. It holds null until submit has
     * built topicGuids at least once.
     */
    public static String getTopicGuids(PushPostActivity context) {
        return context.topicGuids;
    }

    /**
     * Called by the generated dispatcher when the photo permissions are refused. The dialog can
     * send the user to the app settings screen.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void onPhotoPermissionDenied() {
        new ConfirmDialog(this)
                .message("需要在手机【权限】中设置成允许：\n"+
                "1、相机权限；（需设置为允许）\n2、存储权限；（需设置为允许）\n"+
                  "才能拍照或选择图片。")
                .confirmText("去开启")
                .cancelText("取消")
                .onConfirm((dialog) -> onPhotoPermissionSettings(dialog))
                .show();
    }


    /**
     * The video counterpart also asks for the microphone, which the camera screen needs to record
     * sound.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public void onVideoPermissionDenied() {
        new ConfirmDialog(this)
                .message("需要在手机【权限】中设置成允许：\n"+
                        "1、相机权限；（需设置为允许）\n2、存储权限；（需设置为允许）\n3、麦克风权限；（需设置为允许）\n"+
                        "才可录制视频。")
                .confirmText("去开启")
                .cancelText("取消")
                .onConfirm((dialog) -> onVideoPermissionSettings(dialog))
                .show();
    }

    /**
     * Dismisses the dialog before leaving for settings, so it is no longer showing when the user
     * returns.
     */
    private void onPhotoPermissionSettings(ConfirmDialog dialog) {
        dialog.dismiss();
        PermissionHelper.openAppSettings(PushPostActivity.this);
    }

    private void onVideoPermissionSettings(ConfirmDialog dialog) {
        dialog.dismiss();
        PermissionHelper.openAppSettings(PushPostActivity.this);
    }

    /**
     * Passes only the type, so a post started this way begins with no preset topic.
     */
    public static void start(Context context, int postType) {
        Intent intent = new Intent(context, PushPostActivity.class);
        intent.putExtra("type", postType);
        context.startActivity(intent);
    }

    public static TextView getLeftCountView(PushPostActivity context) {
        return context.leftCountView;
    }

    /**
     * Returns the value it was given; the text watcher ignores that return value.
     */
    public static boolean setOverLimit(PushPostActivity context, boolean isOverLimit) {
        context.isOverLimit = isOverLimit;
        return isOverLimit;
    }

    /**
     * Raw List of the URLs uploaded so far; callers cast each element back to String.
     */
    public static List getUploadedUrls(PushPostActivity context) {
        return context.uploadedUrls;
    }

    public static EditText getContentEditText(PushPostActivity context) {
        return context.contentEditText;
    }

    /**
     * Static, so it is shared by every instance and outlives a single activity. addVideoMedia
     * fills it, onRestart reads it, and onDestroy empties it.
     */
    private static LinkedList<LocalMedia> pendingVideoMedia = new LinkedList<>();

    static {
        // Registered once, when the class loads. It touches only static state, so it keeps no
        // reference to any activity.
        VideoTrim.setOnTrimListener((outputPath -> {
            PushPostActivity.addVideoMedia(outputPath);
        }));
    }

    /**
     * Wraps a trimmed output path as a LocalMedia typed "video/mp4". The grid does not show it
     * until the next onRestart.
     */
    public static void addVideoMedia(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setPictureType("video/mp4");
        pendingVideoMedia.add(media);
    }

    private void setUploadProgressVisible(boolean show) {
        // Clears the text and sets the bar to 0 before showing the panel, so a new upload does not
        // begin on the last run's values.
        if (show) {
            setUploadInfo("");
            setUploadProgress(0);
        }
        uploadProgressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Set from the "type" extra. It decides the grid size, the picker, the preview behaviour and
     * which submit branch runs.
     */
    private int postType;
    private TextView btnChooseTopic, btnChooseTopicOne, btnChooseTopicTwo;
    private RecyclerView chooseRecyclerView;
    private EditText contentEditText;
    private Button submitButton;
    private TextView uploadInfoView;
    private TextView leftCountView, rightCountView;
    private FrameLayout uploadProgressContainer;
    private MediaGridAdapter mediaAdapter;
    private NumberProgressBar uploadProgressBar;
    /**
     * Three topic slots. Slot 1 (topicName/topicGuid) belongs to btnChooseTopic, slot 2 (…One) to
     * btnChooseTopicOne, and slot 3 (…Two) to btnChooseTopicTwo.
     */
    private String topicName, topicNameOne, topicNameTwo;
    private String topicGuid, topicGuidOne, topicGuidTwo;
    /**
     * Comma-joined ids of the filled slots, rebuilt on each submit.
     */
    private String topicGuids;
    /**
     * Filled by the image upload callbacks; the upload counts as done when its size equals the
     * file count.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Written only by the text watcher and read by submit.
     */
    private boolean isOverLimit;
    // 弹出层正在选则第几个话题, 取值为1, 2, 3
    private int selectedTopicIndex = 1;

    /**
     * Used as the key for the progress listener registered in initView and removed in onDestroy.
     */
    private String uploadUrl = new String("https://api.example/gateway/attached/service/attached/upload");

    /**
     * Reads postType and initialTopicGuid, so handleIntentArguments must already have set them.
     */
    @Override
    public void initView() {
        super.initView();

        submitButton = findViewById(R.id.btnSubmit);
        contentEditText = findViewById(R.id.postContent);
        chooseRecyclerView = findViewById(R.id.chooseList);
        chooseRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        btnChooseTopic = findViewById(R.id.btnChooseTopic);
        btnChooseTopicOne = findViewById(R.id.btnChooseTopicOne);
        btnChooseTopicTwo = findViewById(R.id.btnChooseTopicTwo);
        uploadInfoView = findViewById(R.id.tvUploadInfo);
        leftCountView = findViewById(R.id.tvTotalNumberLeft);
        rightCountView = findViewById(R.id.tvTotalNumberRight);
        uploadProgressBar = findViewById(R.id.numberProgressBar);
        uploadProgressContainer = findViewById(R.id.uploadProgressContainer);

        submitButton.setTextColor(this.getResources().getColor(R.color.colorAccent));

        // A video post allows one grid item; every other type allows nine.
        final int maxCount = (postType == TYPE_VIDEO) ? 1 : 9;
        mediaAdapter = new MediaGridAdapter(maxCount);
        chooseRecyclerView.setAdapter(mediaAdapter);

        // A topic passed in the Intent fills slot 1 and reveals the second topic button. The text
        // set here has no "#"; onResume later replaces it with the "#" form.
        if (this.initialTopicGuid != null) {
            this.topicName = this.initialTopicName;
            this.topicGuid = this.initialTopicGuid;
            btnChooseTopic.setText(this.topicName);
            btnChooseTopicOne.setVisibility(View.VISIBLE);
        }

        // ProgressManager matches listeners by URL, so progress is reported for requests sent to
        // uploadUrl. onDestroy removes the listener with the same key.
        ProgressManager.getInstance().addRequestListener(uploadUrl, new ProgressListener() {
            public ProgressInfo maxInfo;

            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // The first callback seeds maxInfo. A later callback with a smaller getId() than the
                // kept one is ignored, and the bar always shows getPercent() of the kept info.
                if (maxInfo == null) {
                    maxInfo = progressInfo;
                }
                // For example, with id 5 kept at 40%, a callback for id 7 at 10% takes its place
                // and the bar shows 10%. A later callback for id 5 at 60% is then dropped.
                if (progressInfo.getId() < maxInfo.getId()) {
                    return;
                } else if (progressInfo.getId() > maxInfo.getId()) {
                    maxInfo = progressInfo;
                }
                int percentage = maxInfo.getPercent();
                setUploadProgress(percentage);
            }

            @Override
            public void onError(long id, Exception e) {
                //上传出现异常会回调
                showUploadProgress(false);
            }
        });

        // Sets how often ProgressManager delivers progress callbacks.
        ProgressManager.getInstance().setRefreshTime(60);

    }

    public void setUploadProgress(int value) {
        // The max is fixed at 100, so value is a percentage from 0 to 100.
        uploadProgressBar.setMax(100);
        uploadProgressBar.setProgress(value);
    }

    /**
     * With current 2 and total 3 on an image post, the info reads "(2/3)正在上传图片..." and the panel
     * stays visible. When current reaches total, the panel hides.
     */
    public void updateUploadProgress(int current, int total) {
        if (postType == TYPE_IMAGE) {
            setUploadInfo(String.format("(%s/%s)正在上传图片...", current, total));
        } else if (postType == TYPE_VIDEO) {
            setUploadInfo(String.format("(%s/%s)正在上传视频...", current, total));
        }
        if (current == total) {
            showUploadProgress(false);
        }
    }

    @Override
    public void handleIntentArguments(@NotNull Intent intent) {
        super.handleIntentArguments(intent);
        // With no "type" extra, the post becomes a video post.
        postType = intent.getIntExtra("type", TYPE_VIDEO);
        initialTopicName = intent.getStringExtra("topicName");
        initialTopicGuid = intent.getStringExtra("topicGuid");
    }

    private String initialTopicName;
    private String initialTopicGuid;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The slot being filled is the one the tapped topic button set in selectedTopicIndex. A
        // topic already held by another slot is refused with a toast and the slot keeps its value.
        // Picking the same topic again for the same slot is accepted. For example, with A in slot
        // 1, choosing A for slot 2 leaves topicGuidOne unchanged.
        if (requestCode == 1 && data != null) {
            if (this.selectedTopicIndex == 1) {
                String topicNameForButton = data.getStringExtra("topic");
                String topicGuidForButton = data.getStringExtra("topicGuid");
                if (topicGuidForButton.equals(this.topicGuidOne) || topicGuidForButton.equals(this.topicGuidTwo)) {
                    ToastUtils.show("这个话题已经选过了哦！");
                } else {
                    this.topicName = topicNameForButton;
                    this.topicGuid = topicGuidForButton;
                }
                // The next slot's button appears only once this slot holds a topic, so the slots
                // fill in order.
                if (this.topicGuid != null) {
                    btnChooseTopicOne.setVisibility(View.VISIBLE);
                }
            } else if (this.selectedTopicIndex == 2) {
                String topicNameForButton = data.getStringExtra("topic");
                String topicGuidForButton = data.getStringExtra("topicGuid");
                if (topicGuidForButton.equals(this.topicGuid) || topicGuidForButton.equals(this.topicGuidTwo)) {
                    ToastUtils.show("这个话题已经选过了哦！");
                } else {
                    this.topicNameOne = topicNameForButton;
                    this.topicGuidOne = topicGuidForButton;
                }
                if (this.topicGuidOne != null) {
                    btnChooseTopicTwo.setVisibility(View.VISIBLE);
                }
            } else if (this.selectedTopicIndex == 3) {
                String topicNameForButton = data.getStringExtra("topic");
                String topicGuidForButton = data.getStringExtra("topicGuid");
                if (topicGuidForButton.equals(this.topicGuidOne) || topicGuidForButton.equals(this.topicGuid)) {
                    ToastUtils.show("这个话题已经选过了哦！");
                } else {
                    this.topicNameTwo = topicNameForButton;
                    this.topicGuidTwo = topicGuidForButton;
                }
            }

        }
        // Gallery picks under request code 188 replace the grid contents outright instead of
        // adding to them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    mediaAdapter.setNewData(selectList);
                    mediaAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * The toolbar's 发表 button (@Page toolbarRightBtnTitle) posts, as btnSubmit does.
     */
    @Override
    public void onToolbarRightClick() {
        // The same submit logic runs whichever of the two buttons is tapped.
        onClick(submitButton);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit: {
                // Hides the keyboard first, so toasts and the progress panel are not covered.
                SoftKeyUtil.hideKeyboard(this);
                List<File> files = new ArrayList<>();
                // Collects one File for each grid item in grid order; files.size() then drives
                // both the empty checks and the upload count.
                for (LocalMedia media : mediaAdapter.getData()) {
                    String path;
                    // A GIF always takes the original path, whatever isCompressed() returns.
                    if (media.isCompressed() && !SuffixHelper.isGif(media.getPath())) {
                        path = media.getCompressPath();
                    } else {
                        path = media.getPath();
                    }
                    files.add(new File(path));
                }

                // An over-limit text blocks both post types before any upload starts.
                if (isOverLimit) {
                    ToastUtils.show("超出最大发表长度了哦~");

                } else {

                    if (postType == TYPE_IMAGE) {

                        // With no first topic, slot 1 is selected and the picker opens instead of
                        // posting. The user must press submit again afterwards.
                        if (this.topicGuid == null) {
                            selectedTopicIndex = 1;
                            ToastUtils.show("请选择话题");
                            TopicSquareActivity.startForResult(this, 0);
                            return;
                        }
                        // With slots A, B and C filled the result is "A,B,C"; with only slot 1
                        // filled it is "A".
                        this.topicGuids = this.topicGuid;
                        if (this.topicGuidOne != null && this.topicGuidTwo == null) {
                            this.topicGuids = this.topicGuid+","+this.topicGuidOne;
                        }
                        if (this.topicGuidTwo != null) {
                            this.topicGuids = this.topicGuid+","+this.topicGuidOne+","+this.topicGuidTwo;
                        }

                        // A post needs text or at least one image. With text only, it publishes at
                        // once without uploading.
                        if (files.size() == 0 && contentEditText.getText().toString().equals("")) {
                            ToastUtils.show("请填写发布内容！");
                            return;
                        } else if (files.size() == 0) {
                            Net.getInstance().publishPost(
                                    new PublishRequest(contentEditText.getText().toString(), topicGuids, null, null, null),
                                    CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                                        @Override
                                        public void complete() {
                                            super.complete();
                                        }

                                        @Override
                                        public void failure(int code, @Nullable String msg) {
                                            super.failure(code, msg);
                                        }

                                        @Override
                                        public void success(@Nullable ResultBean<Object> data) {
                                            super.success(data);
                                            PushPostActivity.this.finish();
                                        }
                                    }, true, this, false));
                        } else {
                            // One request is sent per file, without waiting for the previous one.
                            // Each success appends its URL, and the last success to arrive
                            // triggers the publish.
                            showUploadProgress(true);
                            setUploadProgress(0);
                            // Emptied so that a repeated submit counts its uploads from zero.
                            uploadedUrls.clear();

                            for (int i = 0; i < files.size(); i++) {
                                // 逐个发送上传图片请求
                                Net.getInstance().uploadImage(UploadType.POST, files.get(i), App.getInstance().currentUser().getAuthenticate(), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<PictureResult>>() {
                                    @Override
                                    public void success(@Nullable ResultBean<PictureResult> data) {
                                        super.success(data);
                                        // 添加上传好的图片URL
                                        getUploadedUrls(PushPostActivity.this).add(data.getData().getUrl());

                                        setUploadProgress(0);
                                        updateUploadProgress(getUploadedUrls(PushPostActivity.this).size(), files.size());

                                        // If any upload fails, the count never reaches
                                        // files.size() and no publish call is made.
                                        if (getUploadedUrls(PushPostActivity.this).size() == files.size()) {
                                            // 上传结束, 构建请求，调用发布接口
                                            String uploadedUrlsParams = "";
                                            // Joins the URLs with commas in the order their
                                            // uploads succeeded; ["u1","u2","u3"] becomes
                                            // "u1,u2,u3".
                                            if (getUploadedUrls(PushPostActivity.this).size() == 1) {
                                                uploadedUrlsParams = (String) getUploadedUrls(PushPostActivity.this).get(0);
                                            }
                                            else {
                                                uploadedUrlsParams = (String) getUploadedUrls(PushPostActivity.this).get(0);
                                                for (int i = 1; i < getUploadedUrls(PushPostActivity.this).size(); i++) {
                                                    uploadedUrlsParams = uploadedUrlsParams + "," + getUploadedUrls(PushPostActivity.this).get(i);
                                                }
                                            }
                                            Net.getInstance().publishPost(
                                                    new PublishRequest(getContentEditText(PushPostActivity.this).getText().toString(), getTopicGuids(PushPostActivity.this), uploadedUrlsParams, null, null),
                                                    CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                                                        @Override
                                                        public void complete() {
                                                            super.complete();
                                                        }

                                                        @Override
                                                        public void failure(int code, @Nullable String msg) {
                                                            super.failure(code, msg);
                                                        }

                                                        @Override
                                                        public void success(@Nullable ResultBean<Object> data) {
                                                            super.success(data);

                                                            // 任务助手
                                                            TaskHelper.Companion.getInstance().onPostPublished();

                                                            ToastUtils.show("发表成功！");
                                                            PushPostActivity.this.finish();
                                                        }
                                                    }, false, PushPostActivity.this, false));
                                        }
                                    }
                                }, false, this, false));
                            }
                        }
                    } else if (postType == TYPE_VIDEO) {

                        // Same topic check and topicGuids building as the image branch.
                        if (this.topicGuid == null) {
                            selectedTopicIndex = 1;
                            ToastUtils.show("请选择话题");
                            TopicSquareActivity.startForResult(this, 0);
                            return;
                        }
                        this.topicGuids = this.topicGuid;
                        if (this.topicGuidOne != null && this.topicGuidTwo == null) {
                            this.topicGuids = this.topicGuid+","+this.topicGuidOne;
                        }
                        if (this.topicGuidTwo != null) {
                            this.topicGuids = this.topicGuid+","+this.topicGuidOne+","+this.topicGuidTwo;
                        }

                        // A video post cannot be sent without its one video file.
                        if (files.size() == 0) {
                            ToastUtils.show("请选择视频");
                            return;
                        }

                        showUploadProgress(true);
                        setUploadInfo(String.format("(%s/%s)正在上传封面...", 0, files.size()));

                        // Glide decodes a frame from the video file as a 400×400 centre-cropped
                        // bitmap to serve as the cover. The value passed to frame() is a time in
                        // microseconds, so 1000000L is one second into the video.
                        Glide.with(this)
                                .asBitmap()
                                .load(files.get(0))
                                .apply(new RequestOptions()
                                        .error(R.mipmap.ic_default_arrow_down)
                                        .frame(1000000L)
                                        .centerCrop())
                                .into(new SimpleTarget<Bitmap>(400, 400) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                                        // 缩略图的命名
                                        String imageFileName = System.currentTimeMillis() + ".jpg";
                                        // 缩略图文件夹的路径
                                        File path = new File(Environment.getExternalStorageDirectory(), "appmedia");
                                        // 制定文件保存的路径
                                        if (!path.exists()) {
                                            // 没有目录就先创建一个
                                            path.mkdir();
                                        }

                                        File imageFile = new File(path, imageFileName);
                                        // try-with-resources closes the stream again after the
                                        // explicit close. If the cover cannot be written, the
                                        // panel hides and nothing is uploaded.
                                        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile))) {
                                            // 设置位图压缩格式，质量为100%，并写入文件输出流中
                                            resource.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                            bos.flush();
                                            // 关闭
                                            bos.close();
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            showUploadProgress(false);
                                            return;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            showUploadProgress(false);
                                            return;
                                        }

                                        // Runs in strict sequence: cover upload, then video
                                        // upload, then publish. publishPost needs both URLs, the
                                        // cover in the image field and the video in the last
                                        // field.
                                        Net.getInstance().uploadImage(UploadType.POST, imageFile, App.getInstance().currentUser().getAuthenticate(), CallbackHandler.createCallback(new DataCallbackImp<ResultBean<PictureResult>>() {
                                            @Override
                                            public void success(@Nullable ResultBean<PictureResult> data1) {
                                                super.success(data1);

                                                String cover = data1.getData().getUrl();

                                                setUploadProgress(0);
                                                // Shows "(0/1)正在上传视频..." while the video uploads;
                                                // the panel stays visible until the activity
                                                // finishes.
                                                updateUploadProgress(0, 1);

                                                Net.getInstance().uploadVideo(
                                                        UploadType.POST,
                                                        files.get(0),
                                                        CallbackHandler.createCallback(new DataCallbackImp<ResultBean<PictureResult>>() {
                                                            @Override
                                                            public void success(@Nullable ResultBean<PictureResult> data1) {
                                                                super.success(data1);

                                                                String video = data1.getData().getUrl();

                                                                Net.getInstance().publishPost(
                                                                        new PublishRequest(getContentEditText(PushPostActivity.this).getText().toString(), getTopicGuids(PushPostActivity.this), cover, null, video),
                                                                        CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                                                                            @Override
                                                                            public void complete() {
                                                                                super.complete();
                                                                            }

                                                                            @Override
                                                                            public void failure(int code, @Nullable String msg) {
                                                                                super.failure(code, msg);
                                                                            }

                                                                            @Override
                                                                            public void success(@Nullable ResultBean<Object> data1) {
                                                                                super.success(data1);

                                                                                ToastUtils.show("发表成功！");
                                                                                PushPostActivity.this.finish();
                                                                            }
                                                                        }, false, PushPostActivity.this, false));

                                                            }
                                                        }, false, PushPostActivity.this, false));

                                            }
                                        }, false, PushPostActivity.this, false));
                                    }
                                });
                    }
                }
                break;
            }

            // Each topic button records its slot before opening the picker, and onActivityResult
            // reads that slot when the result returns.
            case R.id.btnChooseTopic: {
                this.selectedTopicIndex = 1;
                TopicSquareActivity.startForResult(this, 0);
                break;
            }

            case R.id.btnChooseTopicOne: {
                this.selectedTopicIndex = 2;
                TopicSquareActivity.startForResult(this, 0);
                break;
            }

            case R.id.btnChooseTopicTwo: {
                this.selectedTopicIndex = 3;
                TopicSquareActivity.startForResult(this, 0);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared static list, so the next instance does not start with this instance's
        // videos.
        PushPostActivity.pendingVideoMedia.clear();
        //记得移除监听,避免出现内存泄露
        ProgressManager.getInstance().getRequestListeners().remove(uploadUrl);
        uploadUrl = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher then calls the permission-gated method or its denied handler.
        PushPostActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Copies in any trimmed videos collected while another screen was in front; an empty list
        // leaves the grid as it is.
        if(PushPostActivity.pendingVideoMedia.size() != 0) {
            mediaAdapter.setNewData(pendingVideoMedia);
        }
    }

    /**
     * onActivityResult runs before onResume, so a topic picked in TopicSquareActivity shows up
     * here. A filled slot shows "#name" in accent colours; an empty slot is drawn in red.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.topicName != null) {
            btnChooseTopic.setText("#"+this.topicName);
            setTopicSelected(this.btnChooseTopic);
        } else {
            setTopicUnselected(this.btnChooseTopic);
        }
        if (this.topicNameOne != null) {
            btnChooseTopicOne.setText("#"+this.topicNameOne);
            setTopicSelected(this.btnChooseTopicOne);

        } else {
            setTopicUnselected(this.btnChooseTopicOne);
        }
        if (this.topicNameTwo != null) {
            btnChooseTopicTwo.setText("#"+this.topicNameTwo);
            setTopicSelected(this.btnChooseTopicTwo);

        } else {
            setTopicUnselected(this.btnChooseTopicTwo);
        }
    }

    /**
     * Uses the views from initView, so initView must run first.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        submitButton.setOnClickListener(this);
        btnChooseTopic.setOnClickListener(this);
        btnChooseTopicOne.setOnClickListener(this);
        btnChooseTopicTwo.setOnClickListener(this);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Counts characters as CharSequence length. At 500 the counter stays normal; at
                // 501 it turns red and posting is blocked. The count keeps updating past the
                // limit.
                int length = sequence.length();
                if (length < (MAX_CONTENT_LENGTH+1)) {
                    updateWordCount(length, MAX_CONTENT_LENGTH);
                    getLeftCountView(PushPostActivity.this).setTextColor(getResources().getColor(R.color.textColorPrimary));
                    PushPostActivity.setOverLimit(PushPostActivity.this, false);
                } else {
                    getLeftCountView(PushPostActivity.this).setTextColor(Color.RED);
                    updateWordCount(length, MAX_CONTENT_LENGTH);
                    PushPostActivity.setOverLimit(PushPostActivity.this, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mediaAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only a tap on the image at position equal to the item count opens a picker, which is
            // the slot after the last item. Image posts request storage and camera; all other
            // types also request audio.
            if (view.getId() == R.id.image && position == adapter.getData().size()) {
                if (postType == TYPE_IMAGE) {
                    PushPostActivityPermissionsDispatcher.requestStorageCamera(
                            this
                    );
                } else {
                    PushPostActivityPermissionsDispatcher.requestStorageCameraAudio(
                            PushPostActivity.this
                    );
                }
            } else if (view.getId() == R.id.button_delete_image) {
                // Removing an item from the grid also removes it from the files the next submit
                // uploads.
                mediaAdapter.remove(position);
            }
        });
        mediaAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Image posts open a preview at the tapped position. Other posts play the tapped
            // item's path instead.
            if (postType == TYPE_IMAGE) {
                PictureSelector.create(PushPostActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, mediaAdapter.getData());
            } else {
                PictureSelector.create(PushPostActivity.this)
                        .externalPictureVideo(mediaAdapter.getData().get(position).getPath());
            }
        });
    }

}
