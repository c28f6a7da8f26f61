/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Host screen (plain): one P2P or team chat. Lists the conversation's messages (registered view
 * holders for custom ones), sends typed text, and shows the customization's input-panel actions and
 * buttons (and, for a team, its info screen); results of screens the actions start are routed back
 * to them. While shown, the conversation is the one being chatted in (its messages count as read). An AppCompatActivity, so
 * dialog fragments (e.g. the red packet's) can be shown over it.
 */
public class SessionActivity extends AppCompatActivity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CUSTOMIZATION = "customization";

    private String sessionId;
    private SessionTypeEnum sessionType;
    private SessionCustomization customization;
    private LinearLayout messageList;
    private EditText input;
    private final Runnable refresh = this::showMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        // The customization is looked up by an int extra through NimUIKitImpl, while UIKit puts
        // the SessionCustomization object itself into the intent as a Serializable extra.
        customization = NimUIKitImpl.customizationOf(getIntent().getIntExtra(EXTRA_CUSTOMIZATION, 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(UserInfoHelper.getSessionName(sessionId, sessionType));
        header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (sessionType == SessionTypeEnum.Team) {
            Button info = new Button(this);
            info.setText("群信息");
            info.setOnClickListener(v -> AdvancedTeamInfoActivity.start(this, sessionId));
            header.addView(info);
        }
        if (customization != null && customization.buttons != null) {
            for (final SessionCustomization.OptionsButton button : customization.buttons) {
                ImageButton b = new ImageButton(this);
                b.setImageResource(button.iconId);
                b.setOnClickListener(v -> button.onClick(this, v, sessionId));
                header.addView(b);
            }
        }
        root.addView(header);

        ScrollView scroll = new ScrollView(this);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        if (customization != null && customization.actions != null) {
            LinearLayout actions = new LinearLayout(this);
            List<BaseAction> list = customization.actions;
            for (int i = 0; i < list.size(); i++) {
                final BaseAction action = list.get(i);
                action.setIndex(i);
                action.setContainer(new Container(this, sessionId, sessionType, customization));
                Button b = new Button(this);
                b.setText(action.getTitleId());
                b.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
                b.setOnClickListener(v -> action.onClick());
                actions.addView(b);
            }
            root.addView(actions);
        }

        LinearLayout inputBar = new LinearLayout(this);
        input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        inputBar.addView(send);
        root.addView(inputBar);

        setContentView(root);
        LocalImServer.get().addChangeListener(refresh);
        showMessages();
    }

    /** While the chat is shown its messages count as read. */
    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    protected void onPause() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, sessionType);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalImServer.get().removeChangeListener(refresh);
        super.onDestroy();
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text)) return;
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        if (customization == null || customization.isAllowSendMessage(message)) {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
            input.setText("");
        }
    }

    /**
     * Rebuilds the whole list from every stored message of the conversation on each change, unlike
     * UIKit, which loads history a page at a time into a RecyclerView.
     */
    private void showMessages() {
        messageList.removeAllViews();
        for (IMMessage message : LocalImServer.get().queryMessages(sessionId, sessionType)) {
            messageList.addView(row(message));
        }
    }

    private View row(final IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.tip) {
            View tip = holderView(NimUIKitImpl.getTipMsgViewHolder(), message);
            return tip != null ? tip : text(message.getContent());
        }
        LinearLayout row = new LinearLayout(this);
        HeadImageView avatar = new HeadImageView(this);
        avatar.loadBuddyAvatar(message.getFromAccount());
        final SessionEventListener listener = NimUIKitImpl.getSessionListener();
        avatar.setOnClickListener(v -> {
            if (listener != null) listener.onAvatarClicked(this, message);
        });
        avatar.setOnLongClickListener(v -> {
            if (listener != null) listener.onAvatarLongClicked(this, message);
            return listener != null;
        });
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(text(UserInfoHelper.getUserDisplayName(message.getFromAccount())));
        View content = null;
        if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
            content = holderView(NimUIKitImpl.getViewHolder(message.getAttachment()), message);
        }
        body.addView(content != null ? content : text(message.getContent()));
        row.addView(body);
        return row;
    }

    private View holderView(Class<? extends MsgViewHolderBase> holderClass, IMMessage message) {
        if (holderClass == null) return null;
        try {
            // Makes a fresh holder with a no-argument constructor for every message on every
            // refresh, so a registered holder class must have one here, while UIKit's
            // MsgViewHolderBase subclasses take the list adapter in their constructor and are
            // bound and reused by a RecyclerView.
            return holderClass.getDeclaredConstructor().newInstance().getView(this, messageList, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private TextView text(String s) {
        TextView tv = new TextView(this);
        tv.setText(s);
        return tv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && customization != null && customization.actions != null && index < customization.actions.size()) {
            customization.actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        } else if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
