/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A list of buttons; a tap hands the button's name to the listener (the listener dismisses). */
public class MenuDialog extends Dialog {
    public interface MenuDialogOnButtonClickListener {
        void onButtonClick(String name);
    }

    private final List<String> names;
    private final MenuDialogOnButtonClickListener listener;

    public MenuDialog(Context context, List<String> names, MenuDialogOnButtonClickListener listener) {
        super(context);
        this.names = new ArrayList<>(names);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        for (final String name : names) {
            Button b = new Button(getContext());
            b.setText(name);
            b.setOnClickListener(v -> listener.onButtonClick(name));
            root.addView(b);
        }
        setContentView(root);
    }
}
