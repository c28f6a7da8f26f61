/*
 * Screen for editing the remark on a friend, opened through start with the current name and
 * account. handleIntentArguments stores both, initView prefills the input with the name, and the
 * save button sends the input text to Net.setRemark with the current user's guid. On success it
 * shows a toast and resyncs the friend list through UIDataHandler. It finishes only after that
 * sync calls back, so the page that opened it reads the new name on resume.
 */
package com.fentera.jpj.module.person;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.App;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.module.user_list.UIDataHandler;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;

import com.fentera.jpj.callback.DataCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Page(title = "设置备注和标签",
        statusTransparent = true,
        layoutId = R.layout.activity_setting_notes,
        haveToolbarCloseBtn = true,
        haveToolbarRightBtn = true,
        toolbarRightBtnTitle = "",
        statusTextLightModeNotFullScreen = true)
public class SettingNotesActivity extends BaseActivity {
    /**
     * 用户名显示
     */
    private EditText notesInput;
    /**
     * 保存备注
     */
    private Button saveButton;
    private String currentName;
    private String account;

    private void onSaveClick(View v) {
        super.bindListeners();
        // The text is sent as typed; nothing here trims it or checks for empty input.
        Net.getInstance()
                .setRemark(account, notesInput.getText().toString(), App.getInstance().currentUser().getGuid(),
                CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>() {
                    @Override
                    public void success(@Nullable ResultBean<Object> bean) {
                        super.success(bean);
                        ToastUtils.show("");
                        UIDataHandler.INSTANCE.syncFriends(new DataCallback<Object>() {
                            @Override
                            public void onResult(@Nullable Object bean) {
                                // Closes only after the friend sync reports back, so the new
                                // remark is in place before the previous page resumes.
                                finish();
                            }
                        });
                    }
                }, false, this, false));
    }

    /**
     * The extra keys "name" and "account" must match the ones read in handleIntentArguments.
     */
    public static void start(Context context, String currentName, String account) {
        Intent intent = new Intent(context, SettingNotesActivity.class);
        intent.putExtra("name", currentName);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        notesInput = findViewById(R.id.etNotesName);
        saveButton = findViewById(R.id.btnSave);
        // currentName must already be set by handleIntentArguments for the prefill to show.
        notesInput.setText(currentName);
    }

    @Override
    public void bindListeners() {
        saveButton.setOnClickListener(view -> {
            onSaveClick(view);
        });
    }

    @Override
    public void handleIntentArguments(@NotNull Intent intent) {
        super.handleIntentArguments(intent);
        currentName = intent.getStringExtra("name");
        // Stored for onSaveClick, which sends the remark for this account.
        account = intent.getStringExtra("account");
    }
}
