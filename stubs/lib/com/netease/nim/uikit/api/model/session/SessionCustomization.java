/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;

/** What a chat screen adds to the defaults: input-panel actions, buttons beside the input, sticker messages, send checks. */
public class SessionCustomization implements Serializable {
    /** Extra actions of the input panel (e.g. the red packet). */
    public ArrayList<BaseAction> actions;

    /** Buttons shown beside the input box. */
    public ArrayList<OptionsButton> buttons;

    public boolean withSticker;

    public static abstract class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }

    /** Results of screens started from the chat that no action took. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Asked before a message is sent; false keeps it from being sent. */
    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    /** The attachment of a sticker message; null sends none. */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }
}
