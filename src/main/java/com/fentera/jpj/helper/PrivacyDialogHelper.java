/*
 * Shows a modal, non-cancellable consent dialog and records agreement as a boolean preference
 * under "argreeService", which isAgreed reads back. Its HTML notice texts pass through
 * setHtmlText, which turns each link into a span that opens the in-app browser. The agree button
 * stores the flag and then calls the optional callback; refusing warns once and closes the host
 * activity on a second press.
 */
package com.fentera.jpj.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fentera.jpj.R;
import com.fentera.jpj.base.App;
import com.fentera.jpj.module.browser.BrowserActivity;
import com.fentera.jpj.tool.PrefHelper;

import com.fentera.jpj.callback.DataCallback;

public class PrivacyDialogHelper {
    public static boolean isAgreed() {
        // Reads the same key that the agree button writes, so the dialog is shown only until the
        // first agreement.
        return PrefHelper.Companion.getBoolean("argreeService");
    }

    public static void showPrivacyDialog(Context context) {
        showPrivacyDialog(context, null);
    }

    /**
     * Static, so the count is shared by whichever dialog is open; it is reset to 0 each time a
     * dialog is built.
     */
    private static int clickCount = 0;

    public static void showPrivacyDialog(Context context, DataCallback<Object> callback) {
        // An already-agreed user gets no dialog and the callback is not called, so callers must
        // check isAgreed themselves to continue.
        if (isAgreed()) {
            return;
        }
        clickCount = 0;
        Dialog dialog = new Dialog(context, R.style.alert_dialog);
        // Not cancellable, so back or an outside tap cannot dismiss it; only the agree button
        // does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_protocol);
        View tvAgree = dialog.findViewById(R.id.tvAgree);
        View tvRefuse = dialog.findViewById(R.id.tvRefuse);
        TextView tvOpenOtherSdkDesc = dialog.findViewById(R.id.tvOpenOtherSdkDesc);
        setHtmlText(context, tvOpenOtherSdkDesc, "4.我们非常重视您的隐私保护，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；您可以通过" +
                "<a href='file:///android_asset/page/gxqd.html'>《接入第三方SDK目录》</a>了解详细信息。");
        tvOpenOtherSdkDesc.setLinkTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        TextView tvDownText = dialog.findViewById(R.id.tvDownText);

        setHtmlText(context, tvDownText, "请阅读<a href='file:///android_asset/page/useragreement.html'>《用户协议》</a>和<a href='file:///android_asset/page/privacy.html'>《隐私政策》</a>，如您同意以上内容，请点击“同意”，即可使用服务。");
        tvDownText.setLinkTextColor(ContextCompat.getColor(context, R.color.colorAccent));


        // First press (count 0) shows the warning toast; the second press finishes the host, which
        // requires context to be an Activity.
        tvRefuse.setOnClickListener(v -> {
            if (clickCount < 1) {
                Toast.makeText(App.getInstance(), "不同意协议，将无法使用APP", Toast.LENGTH_SHORT).show();
            } else {
                ((Activity) context).finish();
            }
            clickCount++;
        });
        tvAgree.setOnClickListener(v -> {
            // Disabling first stops a quick double tap from storing the flag and calling the
            // callback twice.
            tvAgree.setEnabled(false);
            PrefHelper.Companion.putBoolean("argreeService", true);
            dialog.dismiss();
            if (callback != null) {
                callback.onResult(null);
            }
        });
        dialog.show();
    }

    /**
     * Swaps the link span for a ClickableSpan over the same start, end and flags, so the text
     * looks unchanged but a tap opens the URL in BrowserActivity, not an outside handler; context
     * must be an Activity.
     */
    public static void replaceUrlSpan(Context context, SpannableStringBuilder ssb, URLSpan urlspan) {
        // 寻找原有的Span位置
        int start = ssb.getSpanStart(urlspan);
        int end = ssb.getSpanEnd(urlspan);
        int flags = ssb.getSpanFlags(urlspan);
        // 重新设置Span
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowserActivity.Companion.start((Activity) context, urlspan.getURL(), false);
            }
        }, start, end, flags);
        // 删除原有URLSpan
        ssb.removeSpan(urlspan);
    }

    public static void setHtmlText(Context context, TextView tv, String str) {
        // fromHtml turns each anchor tag into a URLSpan, and those are the spans the loop below
        // replaces.
        Spanned sp = Html.fromHtml(str);

        SpannableStringBuilder current = new SpannableStringBuilder(sp);
        URLSpan[] spans = current.getSpans(0, sp.length(), URLSpan.class);
        for (URLSpan span : spans) {
            // 替换掉Span，关键所在
            replaceUrlSpan(context, current, span);
        }
        //setText必须放到replace之后
        tv.setText(current);
        //设置Text都需要添加下面的方法来使Html超链接可以生效
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
