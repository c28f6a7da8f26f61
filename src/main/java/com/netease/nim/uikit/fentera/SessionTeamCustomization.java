/*
 * Customizes team chat sessions. The constructor installs one options button whose click passes
 * the context, view and session id to the listener's initPopupWindow as a team session.
 * onActivityResult sends the contact-selection result for REQUEST_CODE_SELECT_ACCOUNTS to the
 * listener, either as the selected accounts or as a failure.
 */
package com.netease.nim.uikit.fentera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;

/**
 * 群聊会话定制：输入框旁的按钮交给监听者弹出群菜单；从群菜单选人的结果也交给监听者
 */
public class SessionTeamCustomization extends SessionCustomization {

    /**
     * 群菜单里选择联系人时使用的请求码
     */
    public static final int REQUEST_CODE_SELECT_ACCOUNTS = 0x11;

    /**
     * Callbacks from the chat page: one for a non-empty selection, one for any other outcome of
     * that request, and one to build the menu popup.
     */
    public interface SessionTeamCustomListener {

        void onSelectedAccountsResult(ArrayList<String> accounts);

        void onSelectedAccountFail();

        void initPopupWindow(Context context, View view, String tid, SessionTypeEnum sessionType);
    }

    private final SessionTeamCustomListener listener;

    public SessionTeamCustomization(final SessionTeamCustomListener listener) {
        this.listener = listener;
        OptionsButton menuButton = new OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                listener.initPopupWindow(context, view, sessionId, SessionTypeEnum.Team);
            }
        };
        menuButton.iconId = R.drawable.spot;
        // buttons is replaced with a new list, so this menu button is the only one.
        buttons = new ArrayList<>();
        buttons.add(menuButton);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base handling runs for every request code before the filter below.
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Results for other request codes go only to the base class and never reach the listener.
        if (requestCode != REQUEST_CODE_SELECT_ACCOUNTS) {
            return;
        }
        ArrayList<String> selected = data == null ? null : data.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA);
        // A cancelled result, missing data or an empty list all count as failure, so RESULT_OK
        // with no accounts selected calls onSelectedAccountFail.
        if (resultCode == Activity.RESULT_OK && selected != null && !selected.isEmpty()) {
            listener.onSelectedAccountsResult(selected);
        } else {
            listener.onSelectedAccountFail();
        }
    }
}
