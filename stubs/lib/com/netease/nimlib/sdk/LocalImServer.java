/*
 * Stand-in for the NetEase NIM SDK and NetEase's IM servers (not served; native code): one in-process,
 * in-memory store of accounts, friends, teams and messages that the SDK services are answered from.
 * A sent message is stored and listed; recent contacts are the latest message of each conversation;
 * teams are created, searched and listed; online-status observers are notified on the main thread.
 * No other user or the server acts: nothing arrives, no one is made a friend, profiles carry only
 * the account, no keyword is filtered.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalImServer implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        FriendService, TeamService {

    private static LocalImServer instance;

    public static synchronized LocalImServer get() {
        if (instance == null) instance = new LocalImServer();
        return instance;
    }

    private Handler mainHandler;
    private String account;
    private long clock;
    private int teamIds = 10000;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> muted = new HashMap<>();
    private final Map<String, TeamRecord> teams = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    /** Tags of recent contacts, per account and conversation key. */
    private final Map<String, Long> tags = new HashMap<>();

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

    private LocalImServer() {
    }

    // ---- SDK set-up and state ----

    void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null && info.getAccount() != null) {
            doLogin(info);
        }
    }

    /** The logged-in account, or null. */
    public synchronized String account() {
        return account;
    }

    private void post(Runnable r) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    private <T> InvocationFuture<T> done(final T result) {
        return callback -> {
            if (callback != null) post(() -> callback.onSuccess(result));
        };
    }

    private <T> InvocationFuture<T> failed(final int code) {
        return callback -> {
            if (callback != null) post(() -> callback.onFailed(code));
        };
    }

    private void changed() {
        for (Runnable r : changeListeners) post(r);
    }

    /** For the UIKit stand-in's screens: runs on the main thread after each change of the store. */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void setStatus(final StatusCode code) {
        for (final Observer<StatusCode> o : statusObservers) post(() -> o.onEvent(code));
    }

    // ---- AuthService / AuthServiceObserver ----

    private synchronized void doLogin(LoginInfo info) {
        account = info.getAccount();
        user(account);
        setStatus(StatusCode.LOGINED);
        changed();
    }

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null) return failed(ResponseCode.RES_EPARAM);
        doLogin(info);
        return done(info);
    }

    @Override
    public synchronized void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
        changed();
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) statusObservers.add(observer);
        else statusObservers.remove(observer);
    }

    // ---- MsgService / MsgServiceObserve ----

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
    }

    /** A message from the given account, not yet stored. */
    public synchronized IMMessage newMessage(String from, SessionTypeEnum type, String to, MsgTypeEnum msgType,
                                             String content, MsgAttachment attachment) {
        Message m = new Message();
        m.uuid = UUID.randomUUID().toString();
        m.from = from;
        m.sessionType = type;
        m.to = to;
        m.msgType = msgType;
        m.content = content;
        m.attachment = attachment;
        return m;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (this) {
            if (account == null) return failed(ResponseCode.RES_EUNAUTHORIZED);
            Message m = (Message) message;
            if (m.sessionType == SessionTypeEnum.Team) {
                TeamRecord t = teams.get(m.to);
                if (t == null || !t.members.contains(account)) return failed(ResponseCode.RES_ENONEXIST);
            }
            if (!messages.contains(m)) {
                m.time = ++clock;
                messages.add(m);
            }
        }
        changed();
        return done(null);
    }

    /** The messages of one conversation of the logged-in account, oldest first. */
    public synchronized List<IMMessage> queryMessages(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        for (Message m : messages) {
            if (visible(m) && m.sessionType == type && m.getSessionId().equals(sessionId)) list.add(m);
        }
        return list;
    }

    private boolean visible(Message m) {
        if (account == null) return false;
        if (m.sessionType == SessionTypeEnum.P2P) return account.equals(m.from) || account.equals(m.to);
        TeamRecord t = teams.get(m.to);
        return t != null && t.members.contains(account);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return done(recentContacts());
    }

    /** The latest message of each conversation of the logged-in account, newest first. */
    public synchronized List<RecentContact> recentContacts() {
        Map<String, Message> last = new LinkedHashMap<>();
        for (Message m : messages) {
            if (visible(m)) last.put(m.sessionType + "/" + m.getSessionId(), m);
        }
        List<RecentContact> list = new ArrayList<>();
        for (Map.Entry<String, Message> e : last.entrySet()) {
            Long tag = tags.get(account + "|" + e.getKey());
            list.add(new Recent(e.getValue(), tag == null ? 0 : tag));
        }
        Collections.reverse(list);
        return list;
    }

    @Override
    public void updateRecent(RecentContact recent) {
        synchronized (this) {
            tags.put(account + "|" + recent.getSessionType() + "/" + recent.getContactId(), recent.getTag());
        }
        changed();
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        synchronized (this) {
            messages.remove(message);
        }
        changed();
    }

    @Override
    public void clearMsgDatabase(boolean clearRecent) {
        synchronized (this) {
            List<Message> mine = new ArrayList<>();
            for (Message m : messages) if (visible(m)) mine.add(m);
            messages.removeAll(mine);
        }
        changed();
    }

    @Override
    public void clearServerHistory(String sessionId, SessionTypeEnum sessionType) {
        synchronized (this) {
            messages.removeAll(new ArrayList<IMMessage>(queryMessages(sessionId, sessionType)));
        }
        changed();
    }

    @Override
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        return new LocalAntiSpamResult(0, content);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
    }

    // ---- FriendService ----

    private Set<String> friendsOf(String a) {
        Set<String> s = friends.get(a);
        if (s == null) friends.put(a, s = new LinkedHashSet<>());
        return s;
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String other) {
        synchronized (this) {
            if (account == null || !friendsOf(account).contains(other)) return failed(ResponseCode.RES_ENONEXIST);
            friendsOf(account).remove(other);
            friendsOf(other).remove(account);
        }
        changed();
        return done(null);
    }

    @Override
    public synchronized boolean isMyFriend(String other) {
        return account != null && friendsOf(account).contains(other);
    }

    @Override
    public synchronized List<String> getFriendAccounts() {
        return account == null ? new ArrayList<String>() : new ArrayList<>(friendsOf(account));
    }

    @Override
    public synchronized InvocationFuture<Void> setMessageNotify(String other, boolean notify) {
        if (account == null) return failed(ResponseCode.RES_EUNAUTHORIZED);
        Set<String> s = muted.get(account);
        if (s == null) muted.put(account, s = new LinkedHashSet<>());
        if (notify) s.remove(other);
        else s.add(other);
        return done(null);
    }

    @Override
    public synchronized List<String> getMuteList() {
        Set<String> s = account == null ? null : muted.get(account);
        return s == null ? new ArrayList<String>() : new ArrayList<>(s);
    }

    // ---- TeamService ----

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, List<String> members) {
        CreateTeamResult result;
        synchronized (this) {
            if (account == null) return failed(ResponseCode.RES_EUNAUTHORIZED);
            TeamRecord t = new TeamRecord();
            t.id = String.valueOf(++teamIds);
            t.creator = account;
            t.type = type == null ? TeamTypeEnum.Normal : type;
            Object name = fields == null ? null : fields.get(TeamFieldEnum.Name);
            t.name = name == null ? t.id : name.toString();
            Object icon = fields == null ? null : fields.get(TeamFieldEnum.ICON);
            t.icon = icon == null ? null : icon.toString();
            t.members.add(account);
            if (members != null) {
                for (String m : members) {
                    if (users.containsKey(m)) t.members.add(m);
                }
            }
            teams.put(t.id, t);
            result = new CreateTeamResult(t);
        }
        changed();
        return done(result);
    }

    @Override
    public synchronized InvocationFuture<Team> searchTeam(String teamId) {
        TeamRecord t = teamId == null ? null : teams.get(teamId);
        return t == null ? this.<Team>failed(ResponseCode.RES_ENONEXIST) : done((Team) t);
    }

    @Override
    public synchronized List<Team> queryTeamListBlock() {
        List<Team> list = new ArrayList<>();
        for (TeamRecord t : teams.values()) if (account != null && t.members.contains(account)) list.add(t);
        return list;
    }

    // ---- users ----

    private User user(String a) {
        User u = users.get(a);
        if (u == null) {
            u = new User();
            u.account = a;
            users.put(a, u);
        }
        return u;
    }

    public synchronized NimUserInfo getUser(String a) {
        return a == null ? null : users.get(a);
    }

    // ---- records ----

    private final class Message implements IMMessage {
        String uuid;
        String from;
        String to;
        SessionTypeEnum sessionType;
        MsgTypeEnum msgType;
        String content;
        MsgAttachment attachment;
        long time;
        boolean clientAntiSpam;

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            if (sessionType == SessionTypeEnum.P2P) {
                String me = account();
                return me != null && me.equals(to) ? from : to;
            }
            return to;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return from;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public void setClientAntiSpam(boolean clientAntiSpam) {
            this.clientAntiSpam = clientAntiSpam;
        }

        @Override
        public boolean isClientAntiSpam() {
            return clientAntiSpam;
        }
    }

    private static final class Recent implements RecentContact {
        private final IMMessage last;
        private long tag;

        Recent(IMMessage last, long tag) {
            this.last = last;
            this.tag = tag;
        }

        @Override
        public String getContactId() {
            return last.getSessionId();
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return last.getSessionType();
        }

        @Override
        public String getFromAccount() {
            return last.getFromAccount();
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.getMsgType();
        }

        @Override
        public String getContent() {
            return last.getContent();
        }

        @Override
        public MsgAttachment getAttachment() {
            return last.getAttachment();
        }

        @Override
        public long getTime() {
            return last.getTime();
        }

        @Override
        public long getTag() {
            return tag;
        }

        @Override
        public void setTag(long tag) {
            this.tag = tag;
        }
    }

    private static final class TeamRecord implements Team {
        String id;
        String name;
        String icon;
        String creator;
        TeamTypeEnum type;
        final Set<String> members = new LinkedHashSet<>();

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getIcon() {
            return icon;
        }

        @Override
        public String getCreator() {
            return creator;
        }

        @Override
        public TeamTypeEnum getType() {
            return type;
        }

        @Override
        public int getMemberCount() {
            return members.size();
        }
    }

    private static final class User implements NimUserInfo {
        String account;
        String name;
        String avatar;
        GenderEnum gender = GenderEnum.UNKNOWN;
        Map<String, Object> extension = new HashMap<>();

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public GenderEnum getGenderEnum() {
            return gender;
        }

        @Override
        public Map<String, Object> getExtensionMap() {
            return extension;
        }
    }
}
