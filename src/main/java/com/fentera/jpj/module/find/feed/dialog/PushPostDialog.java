/*
 * Bottom sheet for choosing how to post. It is laid out at full width along the bottom when the
 * dialog is first created. Choosing image or video closes the sheet and then calls the matching
 * listener method, and cancel just closes it.
 */
package com.fentera.jpj.module.find.feed.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.fentera.jpj.R;

/**
 * 发帖方式的选择，从底部弹出：发图片或发视频（或取消）。选中后关闭并告诉 OnTypeSelectListener.
 */
public class PushPostDialog extends Dialog {

    public interface OnTypeSelectListener {
        void onImageSelected();

        void onVideoSelected();
    }

    private OnTypeSelectListener listener;

    public PushPostDialog(Activity activity) {
        super(activity, R.style.bottom_dialog);
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_post);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Each choice dismisses before notifying; with no listener set, the tap only closes the
        // sheet.
        findViewById(R.id.btnPostImage).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onImageSelected();
            }
        });
        findViewById(R.id.btnPostVideo).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onVideoSelected();
            }
        });
        findViewById(R.id.btnPostCancel).setOnClickListener(v -> dismiss());
    }
}
