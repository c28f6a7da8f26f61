/*
 * Stand-in for the update_app library's UpdateDialogFragment (com.vector.update_app, not served): the
 * "new version" dialog. It shows the version, size and notes; "立即升级" asks for the storage permission
 * (UpdateDialogFragmentPermissionsDispatcher), which calls download() or onPermissionDenied(): the APK
 * comes through the HttpManager into the app's cache and the system installer opens on it. An
 * optional update can be closed; a forced one cannot.
 */
package com.vector.update_app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

public class UpdateDialogFragment extends DialogFragment {
    private static final String KEY_BEAN = "update_bean";
    private static final String KEY_PATH = "target_path";
    private static final String KEY_COLOR = "theme_color";
    private static final String KEY_SHOW_PROGRESS = "show_progress";

    private HttpManager httpManager;
    private UpdateAppBean bean;
    private Button btnUpdate;
    private NumberProgressBar progressBar;

    static UpdateDialogFragment newInstance(UpdateAppBean bean, String targetPath, int themeColor, boolean showProgress) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_BEAN, bean);
        args.putString(KEY_PATH, targetPath);
        args.putInt(KEY_COLOR, themeColor);
        args.putBoolean(KEY_SHOW_PROGRESS, showProgress);
        fragment.setArguments(args);
        return fragment;
    }

    void setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (UpdateAppBean) requireArguments().getSerializable(KEY_BEAN);
        setCancelable(bean != null && bean.isOptional());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        int color = requireArguments().getInt(KEY_COLOR);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = text(context, "是否升级到" + bean.getNewVersion() + "版本？", 18, Color.BLACK);
        root.addView(title);
        if (bean.getTargetSize() != null) root.addView(text(context, "新版本大小：" + bean.getTargetSize(), 14, Color.DKGRAY));
        if (bean.getUpdateLog() != null) root.addView(text(context, bean.getUpdateLog(), 14, Color.DKGRAY));

        progressBar = new NumberProgressBar(context);
        progressBar.setReachedColor(color);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(-1, dp(24)));

        btnUpdate = new Button(context);
        btnUpdate.setText("立即升级");
        btnUpdate.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(dp(4));
        btnUpdate.setBackground(bg);
        btnUpdate.setOnClickListener(v -> UpdateDialogFragmentPermissionsDispatcher.requestWriteExternalStorage(this));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = pad;
        root.addView(btnUpdate, lp);

        if (bean.isOptional()) {
            TextView close = text(context, "以后再说", 14, Color.GRAY);
            close.setGravity(Gravity.CENTER);
            close.setPadding(0, pad / 2, 0, 0);
            close.setOnClickListener(v -> dismiss());
            root.addView(close, new LinearLayout.LayoutParams(-1, -2));
        }
        return root;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Downloads the APK, then opens the installer on it. */
    public void download() {
        if (httpManager == null || bean.getApkFileUrl() == null) {
            onError("下载地址无效");
            return;
        }
        final Context context = requireContext().getApplicationContext();
        File dir = new File(context.getCacheDir(), requireArguments().getString(KEY_PATH));
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        String name = "update_" + bean.getNewVersion() + ".apk";
        final boolean showProgress = requireArguments().getBoolean(KEY_SHOW_PROGRESS);
        btnUpdate.setEnabled(false);
        httpManager.download(bean.getApkFileUrl(), dir.getAbsolutePath(), name, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                if (showProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (bean.isOptional()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                progressBar.setMax(100);
                progressBar.setProgress(Math.round(progress * 100));
            }

            @Override
            public void onResponse(File file) {
                if (isAdded() && bean.isOptional()) dismissAllowingStateLoss();
                install(context, file);
            }

            @Override
            public void onError(String error) {
                UpdateDialogFragment.this.onError(error);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        UpdateDialogFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** The storage permission was refused: nothing is downloaded. */
    public void onPermissionDenied() {
        Toast.makeText(requireContext(), "没有存储权限，无法下载更新", Toast.LENGTH_SHORT).show();
    }

    private void onError(String error) {
        if (!isAdded()) return;
        btnUpdate.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        Toast.makeText(requireContext(), "下载失败：" + error, Toast.LENGTH_SHORT).show();
    }

    private static void install(Context context, File apk) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(context, "无法打开安装程序", Toast.LENGTH_SHORT).show();
        }
    }

    private TextView text(Context context, String s, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
