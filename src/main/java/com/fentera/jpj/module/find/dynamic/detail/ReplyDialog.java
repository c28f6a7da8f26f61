/*
 * Bottom sheet shown on a comment tap with Reply and Cancel. The layout is inflated and the window
 * set to full width at the bottom when the dialog is first created. Choosing Reply closes the
 * sheet and then calls the listener.
 */
package com.fentera.jpj.module.find.dynamic.detail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.fentera.jpj.R;

/**
 * 点评论时从底部弹出的操作：回复或取消。选"回复"后关闭并交给 ReplyDialogListener（由它打开输入框）.
 */
public class ReplyDialog extends Dialog {

    public interface ReplyDialogListener {
        void onReply();
    }

    private ReplyDialogListener listener;

    public ReplyDialog(Activity activity) {
        super(activity, R.style.bottom_dialog);
    }

    public void setListener(ReplyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.btnReply).setOnClickListener(v -> {
            // Dismisses before notifying, so the listener runs with the sheet already closing.
            dismiss();
            // With no listener set, the tap only closes the sheet.
            if (listener != null) {
                listener.onReply();
            }
        });
        findViewById(R.id.btnReplyCancel).setOnClickListener(v -> dismiss());
    }
}
