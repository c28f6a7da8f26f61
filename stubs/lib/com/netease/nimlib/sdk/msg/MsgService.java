/* Stand-in for the NetEase NIM SDK (not served; native code and NetEase's servers): called members only, backed by LocalImServer. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void updateRecent(RecentContact recent);

    void deleteChattingHistory(IMMessage message);

    void clearMsgDatabase(boolean clearRecent);

    void clearServerHistory(String sessionId, SessionTypeEnum sessionType);

    LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement);

    /** The unread messages of all conversations of the logged-in account. */
    int getTotalUnreadCount();

    /**
     * The conversation the user looks at (MSG_CHATTING_ACCOUNT_NONE for none): its messages count as
     * read, and new ones in it do not count as unread.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    String MSG_CHATTING_ACCOUNT_NONE = "all_none";
}
