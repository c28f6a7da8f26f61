/*
 * Profile page for the account in the "account" extra, showing its avatar, sex icon, display name
 * and an ID number fetched asynchronously. initView finds the views and adjusts them. The user's
 * own profile hides the chat and delete buttons, and a non-friend gets a disabled chat button, no
 * friend icon or delete button, and an add-to-contacts action that opens SearchActivity. onResume
 * rereads the display name each time, so a remark saved in SettingNotesActivity shows on return.
 * Deleting goes from the delete button through a MenuDialog and a ConfirmDialog to
 * FriendUIDataHandler.deleteFriend, and the page finishes once that reports success.
 */
package com.fentera.jpj.module.person;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.module.search.SearchActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.dialog.MenuDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.fentera.IMHelper;

import com.fentera.jpj.widget.ConfirmDialog;
import com.fentera.jpj.widget.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Page(title = "",
        toolbarRightBtnTitle = "",
        layoutId = R.layout.activity_person_home_page,
        haveToolbarRightBtn = true,
        haveToolbarCloseBtn = true,
        statusTextLightModeNotFullScreen = true)
public class FriendHomePageActivity extends BaseActivity {
    private String account;

    private MenuDialog moreDialog;
    /**
     * 用户头像
     */
    private HeadImageView headImage;
    /**
     * 用户名
     */
    private TextView nameText;
    /**
     * 开始聊天
     */
    private LinearLayout chatButtonLayout;
    /**
     * 用户ID号
     */
    private TextView aliasText;
    /**
     * 设置备注和标签
     */
    private View notesItem;
    /**
     * 标签信息
     */
    private View tagItem;
    /**
     * 备注标题
     */
    public TextView notesTitle;
    /**
     * 备注信息
     */
    public TextView notesDetail;
    /**
     * 标签标题
     */
    public TextView tagTitle;
    /**
     * 标签信息
     */
    public TextView tagDetail;
    /**
     * 添加到通讯录
     */
    private TextView addContactText;
    private ImageView friendIcon;
    /**
     * 性别
     */
    private ImageView sexIcon;
    /**
     * 删除好友
     */
    private Button deleteButton;

    private String pendingAccount = null;


    private void onAddFriendClick(View view) {
        // Search is started with the account's ID number, not the account itself.
        SearchActivity.Companion.startWithSearchOf(this, UserInfoHelper.getIdNumber(account));
    }

    private void onChatClick(View v) {
        // The page finishes after opening the chat, so going back from the chat does not return
        // here.
        NimUIKitImpl.startP2PSession(this, account);
        finish();
    }

    private void onNotesClick(View v) {
        // The displayed name is passed so the notes screen opens prefilled with it.
        SettingNotesActivity.start(this, nameText.getText().toString(), account);
    }

    private void onDeleteClick(View view) {
        showMoreMenu();
    }

    private void setAlias(String alias) {
        aliasText.setText(alias);
    }

    private void initMemberInfo() {
        headImage.loadBuddyAvatar(account);
        sexIcon.setImageResource(IMHelper.getSexSmallRes(account));
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an instance already in the task and clears the activities
     * above it, instead of stacking a second profile.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.setClass(context, FriendHomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Lets the confirm listener read the enclosing page's account.
     */
    public static String getAccount(FriendHomePageActivity instance) {
        return instance.account;
    }

    private void showMoreMenu() {
        // A one-entry menu; the picked entry is handed to onMenuItemSelected, which also dismisses
        // the dialog.
        List<String> array = new ArrayList<>();
        array.add("");
        moreDialog = new MenuDialog(FriendHomePageActivity.this, array, menuItem -> {
            onMenuItemSelected(menuItem);
        });
        moreDialog.show();
    }

    private void initFriendState() {
        // Friends keep the default layout; only non-friends are changed.
        if (NimUIKit.getContactProvider().isMyFriend(account)) {
            return;
        }
        chatButtonLayout.setEnabled(false);
        friendIcon.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        addContactText.setText("添加到通讯录");
        addContactText.setOnClickListener(view -> {
            onAddFriendClick(view);
        });
    }

    private void onMenuItemSelected(String item) {
        // The matching entry asks for confirmation and then deletes; any other entry only shows a
        // toast.
        if (item.equals("")) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.title("")
                    .message("是否删除好友？")
                    .cancelText("")
                    .confirmText("")
                    .onConfirm(new DialogClickListener() {
                // The callback value is ignored; the page closes only when deleteFriend calls
                // back, which happens only on success.
                private void finishPage(String bean) {
                    finish();
                }

                @Override
                public void onClick(ConfirmDialog dialog) {
                    FriendUIDataHandler.deleteFriend(getAccount(FriendHomePageActivity.this), bean -> {
                        finishPage(bean);
                    });
                }
            }).show();
        } else {
            ToastUtils.show("");
        }
        // The menu closes in both branches, while the confirm dialog stays open on its own.
        moreDialog.dismiss();
    }

    @Override
    public void initView() {
        super.initView();

        headImage = (HeadImageView) findViewById(R.id.iv_friend_HeadPortrait);
        nameText = findViewById(io.flutter.fentera.R.id.tvName);
        chatButtonLayout = (LinearLayout) findViewById(R.id.chat_button);
        aliasText = (TextView) findViewById(R.id.tv_alias);
        notesItem = findViewById(R.id.item_notes);
        tagItem = findViewById(R.id.item_tag);
        notesTitle = (TextView) notesItem.findViewById(R.id.item_title);
        notesDetail = (TextView) notesItem.findViewById(R.id.item_detail);
        tagTitle = (TextView) tagItem.findViewById(R.id.item_title);
        tagDetail = (TextView) tagItem.findViewById(R.id.item_detail);
        addContactText = (TextView) findViewById(R.id.add_contact);
        friendIcon = (ImageView) findViewById(R.id.friend_icon);
        sexIcon = findViewById(R.id.ivSex);
        deleteButton = (Button) findViewById(R.id.btnSave);
        // 根据账号获取ID号
        UserInfoHelper.getIdNumber(account, s -> {
            setAlias(s);
        });

        notesTitle.setText("设置备注和标签");
        notesDetail.setText(" ");
        tagTitle.setText("");
        tagDetail.setText(" ");

        // account must be non-null here; on the user's own profile chat and delete are hidden.
        if (account.equals(NimUIKitImpl.getAccount())) {
            chatButtonLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // Runs after the own-account check; both steps can hide deleteButton, so either one hiding
        // it is enough.
        initFriendState();
        initMemberInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so a name changed elsewhere shows on return.
        nameText.setText(UserInfoHelper.getUserDisplayName(account));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        chatButtonLayout.setOnClickListener(view -> {
            onChatClick(view);
        });
        notesItem.setOnClickListener(view -> {
            onNotesClick(view);
        });
        tagItem.setOnClickListener(view -> {
            ToastUtils.show("");
        });
        deleteButton.setOnClickListener(view -> {
            onDeleteClick(view);
        });
    }

    @Override
    public void handleIntentArguments(@NotNull Intent intent) {
        super.handleIntentArguments(intent);
        // Must be set before initView, which uses account throughout.
        account = intent.getStringExtra("account");
    }
}
