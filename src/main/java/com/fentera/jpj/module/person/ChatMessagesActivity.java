/*
 * Settings screen for a one-to-one chat with the account passed in the "id" extra.
 * handleIntentArguments must store contactAccount before initView, which finds the rows and loads
 * the avatar. initView must run before bindListeners, which wires the clicks and restores the
 * top-chat and mute switches from the IM SDK. The top-chat switch sets or clears tag bit 1L on the
 * matching RecentContact and broadcasts a list refresh, the mute switch flips the friend's message
 * notification, and group creation goes through the contact selector and returns under request
 * code 2. topChatChecked and muteChecked hold the last accepted switch states, so a failed network
 * check can put the switch back.
 */
package com.fentera.jpj.module.person;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.App;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.util.TeamCreateHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.fentera.red.request.RequestRed;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import com.fentera.jpj.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Page(title = "",
        layoutId = R.layout.activity_chat_messages,
        haveToolbarCloseBtn = true,
        statusTextLightModeNotFullScreen = true)
public class ChatMessagesActivity extends BaseActivity {
    private HeadImageView headImage;
    private View chatRecordItem; //查看聊天记录
    private View messageFreeItem; //消息免打扰
    private View topChatItem; //置顶聊天
    private View strongReminderItem; //强提醒
    private View backgroundItem; //设置当前聊天背景
    private View clearLogsItem; //清空聊天记录
    private View complaintsItem; //投诉
    /**
     * The three switches are the item_detail child of the top-chat, strong-reminder and
     * message-free rows, found in initView.
     */
    private SwitchButton topChatSwitch;
    private SwitchButton strongReminderSwitch;
    private SwitchButton notifySwitch;
    private String contactAccount;
    /**
     * Last accepted mute state; onNotifyChanged resets notifySwitch to it when there is no
     * network.
     */
    public boolean muteChecked = false;
    /**
     * Set from the contact's recent-contact tag in initSwitches and on each accepted toggle; used
     * to roll the switch back when offline.
     */
    public boolean topChatChecked;
    /**
     * Replaced by the SDK mute list in initSwitches and only read there.
     */
    private List<String> muteList = new ArrayList<>();

    // 新建群
    private ImageView createTeamImage;

    /**
     * Static accessors let the anonymous callbacks below read the enclosing instance's account and
     * switch.
     */
    public static String getContactAccount(ChatMessagesActivity instance) {
        return instance.contactAccount;
    }

    public static SwitchButton getTopChatSwitch(ChatMessagesActivity instance) {
        return instance.topChatSwitch;
    }

    private void onTopChatChanged(View v, boolean on) {
        // Without network the switch goes back to topChatChecked and nothing is sent to the SDK.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            topChatSwitch.setCheck(topChatChecked);
            return;
        }
        // The flag changes now, before the asynchronous query finds the contact; if no recent
        // contact matches, no tag changes but the flag still reads as set.
        topChatChecked = on;

        // Both branches scan the recent contacts for contactAccount, change tag bit 1L on the
        // first match, save it with updateRecent and broadcast so the recent-contacts list
        // redraws; the break means only the first match is touched.
        if (on)
            ChatMessagesDataHandler.queryRecentContacts(new DataCallback<List<RecentContact>>() {
                @Override
                public void onResult(@Nullable List<RecentContact> bean) {
                    for (RecentContact rc : bean) {
                        if (rc.getContactId().equals(getContactAccount(ChatMessagesActivity.this))) {
                            CommonUtil.addTag(rc, 1L);
                            NIMClient.getService(MsgService.class).updateRecent(rc);
                            LocalBroadcastManager.getInstance(ChatMessagesActivity.this).sendBroadcast(new Intent("RecentContactsFragment.filter.updateList"));
                            break;
                        }
                    }
                }
            });
        else
            ChatMessagesDataHandler.queryRecentContacts(new DataCallback<List<RecentContact>>() {
                @Override
                public void onResult(@Nullable List<RecentContact> bean) {
                    for (RecentContact rc : bean) {
                        if (rc.getContactId().equals(getContactAccount(ChatMessagesActivity.this))) {
                            CommonUtil.removeTag(rc, 1L);
                            NIMClient.getService(MsgService.class).updateRecent(rc);
                            LocalBroadcastManager.getInstance(ChatMessagesActivity.this).sendBroadcast(new Intent("RecentContactsFragment.filter.updateList"));
                            break;
                        }
                    }
                }
            });
    }

    private void onStrongReminderChanged(View v, boolean on) {
        // The switch is forced back off on every change, so strong reminder can never stay on.
        strongReminderSwitch.setCheck(false);
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    private void onNotifyChanged(View v, boolean on) {
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            notifySwitch.setCheck(muteChecked);
            return;
        }
        muteChecked = on;
        // The switch means muted, so on sends setMessageNotify(false) and off sends
        // setMessageNotify(true).
        if (on)
            NIMClient.getService(FriendService.class).setMessageNotify(contactAccount, false);
        else
            NIMClient.getService(FriendService.class).setMessageNotify(contactAccount, true);
    }

    private void onComplaintsClick(View view) {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * 头像点击
     */
    private void onHeadClick(View view) {
        RequestRed.getInstance().getRequestRedService().onToUserPage(contactAccount);
    }

    /**
     * 新建群
     */
    private void onCreateTeamClick(View view) {
        // The selector starts with the user's own account and the chat partner already chosen,
        // with 50 passed to the option builder; its result comes back to onActivityResult under
        // request code 2.
        ArrayList<String> contact = new ArrayList<>();
        contact.add(NimUIKit.getAccount());
        contact.add(contactAccount);
        NimUIKit.startContactSelector(this, TeamHelper.getCreateContactSelectOption(contact, 50), 2);
    }

    private void onChatRecordClick(View v) {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    private void onTopChatClick(View v) {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    private void onStrongReminderClick(View v) {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    private void onBackgroundClick(View v) {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    private void onClearLogsClick(View v) {
        EasyAlertDialogHelper.createOkCancelDiolag(this, null, "", "", "", true, new EasyAlertDialogHelper.OnDialogActionListener() {

            @Override
            public void doOkAction() {
                // On confirm the recent contacts are fetched and the matching session's history is
                // cleared on the server.
                ChatMessagesDataHandler.queryRecentContacts(list -> clearRecentContact(list));
            }

            @Override
            public void doCancelAction() {
            }

            // Takes a raw List, so each element is cast to RecentContact; the contact's session
            // type is passed so clearServerHistory targets the right kind of session, and only the
            // first match is cleared.
            private void clearRecentContact(List bean) {
                for (Object rc : bean) {
                    if (((RecentContact) rc).getContactId().equals(getContactAccount(ChatMessagesActivity.this))) {
                        NIMClient.getService(MsgService.class).clearServerHistory(getContactAccount(ChatMessagesActivity.this), ((RecentContact) rc).getSessionType());
                        LocalBroadcastManager.getInstance(ChatMessagesActivity.this).sendBroadcast(new Intent(""));
                        break;
                    }
                }
            }
        }).show();
    }

    private void initItems() {
        // Needs contactAccount already set. Only the chat-record, background, clear-logs and
        // complaints rows get a blank item_detail text, because in the other three rows
        // item_detail is the SwitchButton.
        headImage.loadBuddyAvatar(contactAccount);

        ((TextView) chatRecordItem.findViewById(R.id.item_title)).setText("查看聊天记录");
        ((TextView) messageFreeItem.findViewById(R.id.item_title)).setText("");
        ((TextView) topChatItem.findViewById(R.id.item_title)).setText("");
        ((TextView) strongReminderItem.findViewById(R.id.item_title)).setText("");
        ((TextView) backgroundItem.findViewById(R.id.item_title)).setText("设置当前聊天背景");
        ((TextView) clearLogsItem.findViewById(R.id.item_title)).setText("清空聊天记录");
        ((TextView) complaintsItem.findViewById(R.id.item_title)).setText("");


        ((TextView) chatRecordItem.findViewById(R.id.item_detail)).setText(" ");
        ((TextView) backgroundItem.findViewById(R.id.item_detail)).setText(" ");
        ((TextView) clearLogsItem.findViewById(R.id.item_detail)).setText(" ");
        ((TextView) complaintsItem.findViewById(R.id.item_detail)).setText(" ");
    }

    private void initSwitches() {
        // Reads recent contacts straight from MsgService and sets topChatSwitch from tag bit 1L on
        // the contact's entry; if the contact has no recent entry, the switch and flag keep their
        // current values.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // There is no break, so if several entries match, the last one decides the switch.
                for (Object rc : recents) {
                    if (((RecentContact) rc).getContactId().equals(getContactAccount(ChatMessagesActivity.this))) {
                        if (CommonUtil.isTagSet((RecentContact) rc, 1L)) {
                            getTopChatSwitch(ChatMessagesActivity.this).setCheck(true);
                            topChatChecked = true;
                        } else {
                            getTopChatSwitch(ChatMessagesActivity.this).setCheck(false);
                            topChatChecked = false;
                        }
                    }
                }
            }
        });

        // Each listener routes the switch change to its handler.
        topChatSwitch.setOnChangedListener((v, b) -> onTopChatChanged(v, b));

        strongReminderSwitch.setOnChangedListener((v, b) -> onStrongReminderChanged(v, b));

        // 消息免打扰
        muteList = NIMClient.getService(FriendService.class).getMuteList();
        // Each non-matching entry before a match sets the switch off, and a match sets it on and
        // stops. Example: list [a, b] with contactAccount b sets off at i=0, then on at i=1. An
        // empty list leaves notifySwitch and muteChecked untouched.
        for (int i = 0; i < muteList.size(); i++) {
            if (muteList.get(i).equals(contactAccount)) {
                notifySwitch.setCheck(true);
                muteChecked = true;
                break;
            } else {
                notifySwitch.setCheck(false);
                muteChecked = false;
            }
        }
        // Attached after the initial mute state is applied, so restoring that state can't reach
        // onNotifyChanged.
        notifySwitch.setOnChangedListener((v, b) -> onNotifyChanged(v, b));
    }

    private void bindClicks() {
        headImage.setOnClickListener(view -> {
            onHeadClick(view);
        });

        createTeamImage.setOnClickListener(view -> {
            onCreateTeamClick(view);
        });

        chatRecordItem.setOnClickListener(v -> {
            onChatRecordClick(v);
        });

        topChatItem.setOnClickListener(v -> {
            onTopChatClick(v);
        });

        strongReminderItem.setOnClickListener(v -> {
            onStrongReminderClick(v);
        });

        backgroundItem.setOnClickListener(v -> {
            onBackgroundClick(v);
        });

        clearLogsItem.setOnClickListener(v -> {
            onClearLogsClick(v);
        });

        complaintsItem.setOnClickListener(v -> {
            onComplaintsClick(v);
        });
    }

    @Override
    public void initView() {
        super.initView();

        headImage = findViewById(R.id.iv_chat_HeadPortrait);
        chatRecordItem = findViewById(R.id.chat_record);
        messageFreeItem = findViewById(R.id.message_free);
        topChatItem = findViewById(R.id.top_chat);
        // Each switch is looked up inside its own row, since all rows share the item_detail id.
        topChatSwitch = topChatItem.findViewById(R.id.item_detail);
        notifySwitch = messageFreeItem.findViewById(R.id.item_detail);
        strongReminderItem = findViewById(R.id.strong_reminder);
        strongReminderSwitch = strongReminderItem.findViewById(R.id.item_detail);
        backgroundItem = findViewById(R.id.setting_background);
        clearLogsItem = findViewById(R.id.clear_chat_logs);
        complaintsItem = findViewById(R.id.complaints);
        createTeamImage = findViewById(R.id.ivImage);

        // initItems uses contactAccount and the views found above, so it runs last.
        initItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is only read on RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                // 创建讨论组
                ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                // The team is built from the selected accounts, then App reloads its team list.
                TeamCreateHelper.createTeam(this, selected);
                App.getInstance().refreshTeams();
                break;
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        bindClicks();
        // Both steps use views found in initView.
        initSwitches();
    }

    @Override
    public void handleIntentArguments(@NotNull Intent intent) {
        super.handleIntentArguments(intent);
        // Must be set before initView, which loads the avatar for this account.
        contactAccount = intent.getStringExtra("id");
    }
}
