/*
 * Stand-in for the NetEase NIM SDK and NetEase's IM servers (not served; native code): one in-process,
 * in-memory store of accounts, friends, teams and messages that the SDK services are answered from.
 * A sent message is stored and listed per conversation (custom attachments as the sender made them,
 * or parsed from their JSON with the parser the app registered); recent contacts are the latest
 * message of each conversation, with the messages from others not read yet (none while the
 * conversation is open) and the account's tags; teams are created, searched, listed, joined, left
 * and dismissed; friends' mute settings are kept; observers (online status, received messages,
 * recent contacts, custom notifications) are called on the main thread. The server side, which the
 * backend and other clients use, is the "server API" part below: an account is registered with its
 * token (a login with another token is refused) and name, friends are made, a message or a custom
 * notification is sent as another account, team members are added or removed, a team is dismissed,
 * and a login elsewhere kicks the account out. Local anti-spam knows the keywords of ANTI_SPAM.
 * A new process's SDK (NIMClient.init) starts logged out, with no observers, unless given a login;
 * then its recent contacts (the messages waiting) reach the recent-contact observers a second later.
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
import java.util.HashSet;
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

    /** Local anti-spam keywords and what a hit does: 1 replaces the keyword, 2 keeps the message from being sent. */
    private static final Map<String, Integer> ANTI_SPAM = new LinkedHashMap<>();

    static {
        ANTI_SPAM.put("赌博", 1);
        ANTI_SPAM.put("代开发票", 2);
    }

    /** How long an auto-login's sync takes to arrive: past the app's splash. */
    private static final long SYNC_DELAY_MS = 1000;

    private Handler mainHandler;
    private String account;
    /** The conversation the logged-in account has open ("P2P/x" or "Team/x"), or null. */
    private String chatting;
    private MsgAttachmentParser parser;
    private long clock;
    private int teamIds = 10000;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> muted = new HashMap<>();
    private final Map<String, TeamRecord> teams = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    /** Tags of recent contacts, per account and conversation key. */
    private final Map<String, Long> tags = new HashMap<>();
    /** Unread messages, per account and conversation key. */
    private final Map<String, Integer> unread = new HashMap<>();
    /** Messages an account deleted or cleared on its side: "account|uuid". */
    private final Set<String> hidden = new HashSet<>();
    /** Tokens the accounts were registered with. */
    private final Map<String, String> tokens = new HashMap<>();

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

    private LocalImServer() {
    }

    // ---- SDK set-up and state ----

    void init(Context context, LoginInfo info, SDKOptions options) {
        synchronized (this) {
            account = null;
            chatting = null;
            mainHandler = null;
        }
        statusObservers.clear();
        receiveObservers.clear();
        recentObservers.clear();
        notificationObservers.clear();
        changeListeners.clear();
        if (info != null && info.getAccount() != null && accepts(info)) {
            doLogin(info);
            // the auto-login's sync of what came while offline reaches the observers the app sets up
            // after init, a while later, as over the network
            post(this::changed, SYNC_DELAY_MS);
        }
    }

    private synchronized boolean accepts(LoginInfo info) {
        return info.getToken() != null && info.getToken().equals(tokens.get(info.getAccount()));
    }

    /** The logged-in account, or null. */
    public synchronized String account() {
        return account;
    }

    private void post(Runnable r) {
        post(r, 0);
    }

    private void post(Runnable r, long delayMs) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(r, delayMs);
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
        if (recentObservers.isEmpty()) return;
        final List<RecentContact> recents = recentContacts();
        for (final Observer<List<RecentContact>> o : recentObservers) post(() -> o.onEvent(recents));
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
        if (!accepts(info)) return failed(ResponseCode.RES_EUNAUTHORIZED);
        doLogin(info);
        return done(info);
    }

    @Override
    public synchronized void logout() {
        account = null;
        chatting = null;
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
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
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
            if (!messages.contains(m)) store(m);
        }
        changed();
        return done(null);
    }

    /** Keeps the message and counts it unread for its receivers who do not have its conversation open. */
    private void store(Message m) {
        m.time = ++clock;
        messages.add(m);
        List<String> receivers = new ArrayList<>();
        if (m.sessionType == SessionTypeEnum.P2P) receivers.add(m.to);
        else if (teams.containsKey(m.to)) receivers.addAll(teams.get(m.to).members);
        for (String r : receivers) {
            String key = m.sessionType + "/" + (m.sessionType == SessionTypeEnum.P2P ? m.from : m.to);
            if (r.equals(m.from) || r.equals(account) && key.equals(chatting)) continue;
            unread.merge(r + "|" + key, 1, Integer::sum);
        }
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
        if (account == null || hidden.contains(account + "|" + m.uuid)) return false;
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
            Integer count = unread.get(account + "|" + e.getKey());
            list.add(new Recent(e.getValue(), tag == null ? 0 : tag, count == null ? 0 : count));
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

    /** Deleting or clearing history takes the messages away on the logged-in account's side only. */
    @Override
    public void deleteChattingHistory(IMMessage message) {
        synchronized (this) {
            if (account != null) hidden.add(account + "|" + message.getUuid());
        }
        changed();
    }

    @Override
    public void clearMsgDatabase(boolean clearRecent) {
        synchronized (this) {
            for (Message m : messages) if (visible(m)) hidden.add(account + "|" + m.uuid);
        }
        changed();
    }

    @Override
    public void clearServerHistory(String sessionId, SessionTypeEnum sessionType) {
        synchronized (this) {
            for (IMMessage m : queryMessages(sessionId, sessionType)) hidden.add(account + "|" + m.getUuid());
            unread.remove(account + "|" + sessionType + "/" + sessionId);
        }
        changed();
    }

    @Override
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        int operator = 0;
        String text = content;
        for (Map.Entry<String, Integer> e : ANTI_SPAM.entrySet()) {
            if (content == null || !content.contains(e.getKey())) continue;
            operator = Math.max(operator, e.getValue());
            if (e.getValue() == 1) text = text.replace(e.getKey(), replacement);
        }
        return new LocalAntiSpamResult(operator, text);
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Map.Entry<String, Integer> e : unread.entrySet()) {
            if (account != null && e.getKey().startsWith(account + "|")) total += e.getValue();
        }
        return total;
    }

    @Override
    public void setChattingAccount(String sessionId, SessionTypeEnum sessionType) {
        synchronized (this) {
            chatting = MSG_CHATTING_ACCOUNT_NONE.equals(sessionId) ? null : sessionType + "/" + sessionId;
            if (chatting == null || account == null || unread.remove(account + "|" + chatting) == null) return;
        }
        changed();
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) receiveObservers.add(observer);
        else receiveObservers.remove(observer);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        if (register) notificationObservers.add(observer);
        else notificationObservers.remove(observer);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        if (register) recentObservers.add(observer);
        else recentObservers.remove(observer);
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
            Object name = fields == null ? null : fields.get(TeamFieldEnum.Name);
            Object icon = fields == null ? null : fields.get(TeamFieldEnum.ICON);
            result = new CreateTeamResult(newTeam(account, type, name == null ? null : name.toString(), icon == null ? null : icon.toString(), members));
        }
        changed();
        return done(result);
    }

    private TeamRecord newTeam(String owner, TeamTypeEnum type, String name, String icon, List<String> members) {
        TeamRecord t = new TeamRecord();
        t.id = String.valueOf(++teamIds);
        t.creator = owner;
        t.type = type == null ? TeamTypeEnum.Normal : type;
        t.name = name == null ? t.id : name;
        t.icon = icon;
        t.members.add(owner);
        if (members != null) {
            for (String m : members) {
                if (users.containsKey(m)) t.members.add(m);
            }
        }
        teams.put(t.id, t);
        return t;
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

    // ---- server API: what the backend and other clients do ----

    /** The backend registers an account (again) with the token its client logs in with, the name others see and its ID number. */
    public synchronized void registerAccount(String account, String token, String name, String number) {
        tokens.put(account, token);
        user(account).name = name;
        user(account).extension.put("number", number);
    }

    /** The backend makes two accounts friends. */
    public synchronized void addFriends(String a, String b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    public synchronized boolean areFriends(String a, String b) {
        return friendsOf(a).contains(b);
    }

    /** Another account sends a text message. */
    public IMMessage send(String from, SessionTypeEnum type, String to, String text) {
        return deliver((Message) newMessage(from, type, to, MsgTypeEnum.text, text, null));
    }

    /** Another account sends a custom message; the attachment arrives as JSON and is read by the app's parser. */
    public IMMessage sendCustom(String from, SessionTypeEnum type, String to, String content, String attachmentJson) {
        MsgAttachmentParser p;
        synchronized (this) {
            p = parser;
        }
        return deliver((Message) newMessage(from, type, to, MsgTypeEnum.custom, content, p == null ? null : p.parse(attachmentJson)));
    }

    private IMMessage deliver(final Message m) {
        boolean mine;
        synchronized (this) {
            store(m);
            mine = account != null && !account.equals(m.from) && visible(m);
        }
        if (mine) {
            final List<IMMessage> list = Collections.<IMMessage>singletonList(m);
            for (final Observer<List<IMMessage>> o : receiveObservers) post(() -> o.onEvent(list));
        }
        changed();
        return m;
    }

    /** The backend sends a custom notification (JSON content) to an account; it reaches that account when logged in. */
    public void sendCustomNotification(String to, String content) {
        synchronized (this) {
            if (account == null || !account.equals(to)) return;
        }
        final CustomNotification n = new CustomNotification();
        n.setContent(content);
        for (final Observer<CustomNotification> o : notificationObservers) post(() -> o.onEvent(n));
    }

    /** The account logged in on another device: this client is kicked out. */
    public void kickOut(String other) {
        synchronized (this) {
            if (account == null || !account.equals(other)) return;
            account = null;
            chatting = null;
        }
        setStatus(StatusCode.KICKOUT);
        changed();
    }

    /** Another account (the owner) creates an advanced team with these members; gives its id. */
    public String createTeam(String owner, String name, List<String> members) {
        String id;
        synchronized (this) {
            id = newTeam(owner, TeamTypeEnum.Advanced, name, null, members).id;
        }
        changed();
        return id;
    }

    /** The backend adds accounts to a team; false for an unknown team. */
    public boolean addTeamMembers(String teamId, List<String> members) {
        synchronized (this) {
            TeamRecord t = teams.get(teamId);
            if (t == null) return false;
            for (String m : members) if (users.containsKey(m)) t.members.add(m);
        }
        changed();
        return true;
    }

    /** The backend takes an account out of a team; false when it was no member. */
    public boolean removeTeamMember(String teamId, String member) {
        synchronized (this) {
            TeamRecord t = teams.get(teamId);
            if (t == null || !t.members.remove(member)) return false;
        }
        changed();
        return true;
    }

    /** The backend dismisses a team: it and its messages are gone. */
    public boolean dismissTeam(String teamId) {
        synchronized (this) {
            if (teams.remove(teamId) == null) return false;
            List<Message> gone = new ArrayList<>();
            for (Message m : messages) if (m.sessionType == SessionTypeEnum.Team && teamId.equals(m.to)) gone.add(m);
            messages.removeAll(gone);
        }
        changed();
        return true;
    }

    /** A team by its id, or null. */
    public synchronized Team team(String teamId) {
        return teamId == null ? null : teams.get(teamId);
    }

    /** A team's members, its creator first; empty for an unknown team. */
    public synchronized List<String> teamMembers(String teamId) {
        TeamRecord t = teams.get(teamId);
        return t == null ? new ArrayList<String>() : new ArrayList<>(t.members);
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
        private final int unreadCount;

        Recent(IMMessage last, long tag, int unreadCount) {
            this.last = last;
            this.tag = tag;
            this.unreadCount = unreadCount;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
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
