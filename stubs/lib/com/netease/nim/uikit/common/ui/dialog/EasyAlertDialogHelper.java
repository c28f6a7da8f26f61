/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class EasyAlertDialogHelper {
    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    /** Empty button texts fall back to the system's OK and Cancel. */
    public static AlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                   CharSequence okStr, CharSequence cancelStr, boolean cancelable,
                                                   final OnDialogActionListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(okStr) ? context.getString(android.R.string.ok) : okStr,
                        (dialog, which) -> listener.doOkAction())
                .setNegativeButton(TextUtils.isEmpty(cancelStr) ? context.getString(android.R.string.cancel) : cancelStr,
                        (dialog, which) -> listener.doCancelAction())
                .create();
    }
}
