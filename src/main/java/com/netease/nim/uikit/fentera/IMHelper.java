/*
 * Wires the NetEase IM SDK and its UIKit into the app: init stores the context in DemoCache and
 * starts the SDK with notification, storage and user-info options, and initUIKit then registers
 * custom attachment parsing, view holders, session customizations, click and filter callbacks, and
 * observers. Those observers turn server custom notifications and recent-contact changes into
 * local broadcasts, so other screens react through LocalBroadcastManager rather than through SDK
 * calls. Session customizations are built lazily, cached in static fields and shared by every
 * session that uses them. Outgoing messages in both single and team chats pass through
 * checkLocalAntiSpam before sending. The remaining helpers log out, open team chats and pick
 * gender-based drawables.
 */
package com.netease.nim.uikit.fentera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.impl.cache.TeamDataCache;
import com.netease.nim.uikit.fentera.red.CustomAttachParser;
import com.netease.nim.uikit.fentera.red.CustomAttachment;
import com.netease.nim.uikit.fentera.red.RedPacketAction;
import com.netease.nim.uikit.fentera.red.RedPacketAttachment;
import com.netease.nim.uikit.fentera.red.RedPacketOpenedAttachment;
import com.netease.nim.uikit.fentera.red.StickerAttachment;
import com.netease.nim.uikit.fentera.red.redpacket.NIMRedPacketClient;
import com.netease.nim.uikit.fentera.red.request.RequestRed;
import com.netease.nim.uikit.fentera.viewholder.MsgViewHolderDefCustom;
import com.netease.nim.uikit.fentera.viewholder.MsgViewHolderOpenRedPacket;
import com.netease.nim.uikit.fentera.viewholder.MsgViewHolderRedPacket;
import com.netease.nim.uikit.fentera.viewholder.MsgViewHolderTip;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IMHelper {
    /**
     * Item ids handed to PopupMenuItem in getMoreMenuItems; each menu entry gets a distinct value
     * so the selected entry can be told apart.
     */
    private static final int ACTION_HISTORY_QUERY = 0;
    private static final int ACTION_SEARCH_MESSAGE = 1;
    private static final int ACTION_CLEAR_MESSAGE = 2;
    private static final int ACTION_CLEAR_P2P_MESSAGE = 3;
    /**
     * 是否使用本地反垃圾
     */
    public static final boolean USE_LOCAL_ANTISPAM = true;

    /**
     * Local broadcast actions sent by the observers in initUIKit; a receiver must register an
     * IntentFilter with exactly these strings to get the events.
     */
    public static final String FILTER_GENEALOGY_UPDATE_LIST = "filter.GENEALOGY_UPDATE";
    public static final String FILTER_NEW_FRIEND = "filter.NEW_FRIEND";
    public static final String FILTER_UNREAD_MSG = "filter.UNREAD_MSG";
    public static final String FILTER_GENEALOGY_REQUEST = "filter.GENEALOGY_REQUEST";

    /**
     * Created on first call to getP2pCustomization and reused for every single chat afterwards.
     */
    private static SessionCustomization p2pCustomization;

    private static SessionCustomization normalTeamCustomization;
    /**
     * Filled by getTeamCustomization with the same object as normalTeamCustomization, so both team
     * kinds share one customization instance.
     */
    private static SessionCustomization advancedTeamCustomization;

    private static NIMPopupMenu popupMenu;
    private static List<PopupMenuItem> menuItemList;

    /**
     * Compared with the value of the SDK gender enum; only 1 is treated as male, and everything
     * else falls to the female drawables.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;

    /**
     * 初始化云信SDK
     *
     * @param context           应用上下文
     * @param loginInfo         用户登录信息
     * @param launcherClass   用户点击通知后，跳转的activity
     */
    public static void init(Context context, @Nullable LoginInfo loginInfo, Class<? extends Activity> launcherClass) {
        // Must come before options(), because getAppCacheDir falls back to DemoCache.getContext()
        // when the external cache dir is unavailable.
        DemoCache.setContext(context);

        // SDK 初始化
        NIMClient.init(context, loginInfo, options(context, launcherClass));
    }

    /**
     * 初始化云信UIKit
     */
    public static void initUIKit(Context context, ContactProvider contactProvider) {
        // 初始化 UIKit，设置联系人提供者
        NimUIKit.init(context, buildUIKitOptions(context), null, contactProvider);

        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        // 注册自定义消息的ViewHolder
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderDefCustom.class);
        // Each attachment class produced by CustomAttachParser is mapped to the view holder that
        // draws it in the message list.
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
        NimUIKit.registerMsgItemViewHolder(RedPacketOpenedAttachment.class, MsgViewHolderOpenRedPacket.class);
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);

        NIMRedPacketClient.init(context);

        // 设置单聊、群聊的通用会话定制
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        // Passing null makes getTeamCustomization skip the team lookup and return the normal team
        // customization.
        NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization(null));

        // 设置会话中点击事件监听
        NimUIKit.setSessionListener(new SessionEventListener() {

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {
            }

            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // 打开用户资料页面
                String userId = message.getFromAccount();
                // The sender account is handed to the RequestRed service, which decides how the
                // profile page is shown.
                RequestRed.getInstance().getRequestRedService().onToUserPage(userId);
            }

        });

        // 设置消息撤回过滤器
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Returning false means no message is ever excluded from revoking.
                return false;
            }
        });

        // 设置消息转发过滤器
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {

                // For custom messages, forwarding is blocked only when the attachment is a red
                // packet; stickers and other custom attachments stay forwardable.
                if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
                    return message.getAttachment() instanceof RedPacketAttachment;
                }

                // Robot messages are blocked from forwarding only when the robot itself sent them;
                // the cast expects every robot-type attachment to be a RobotAttachment.
                return message.getMsgType() == MsgTypeEnum.robot
                        && message.getAttachment() != null && ((RobotAttachment) message.getAttachment()).isRobotSend();
            }
        });

        // 自定义通知的监听，按 code 转发为本地广播
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                Log.e("CustomNotification", customNotification.getContent());
                try {
                    JSONObject jsonObject = new JSONObject(customNotification.getContent());
                    // getInt throws JSONException when "code" is absent or not numeric; the catch
                    // below then skips the broadcast entirely.
                    int Code = jsonObject.getInt("code");

                    Intent intent = new Intent();

                    // Example: content {"code":1003} sets the action FILTER_GENEALOGY_REQUEST. Any
                    // other code leaves the intent without an action, so no receiver filtering on
                    // these actions matches it.
                    switch (Code) {
                        case 1000://有新的用户加入圈子，刷新本人的圈子列表
                            intent.setAction(FILTER_NEW_FRIEND);
                            break;
                        case 1003://有新的来自别人的圈子请求
                            intent.setAction(FILTER_GENEALOGY_REQUEST);
                            break;
                        case 2001://圈子信息有更新，刷新整个圈子树
                            intent.setAction(FILTER_GENEALOGY_UPDATE_LIST);
                            break;
                    }
                    intent.putExtra("show", true);
                    // The context captured here is the one passed to initUIKit, and the broadcast
                    // stays inside this app's process.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, true);

        // 最近会话或未读数变化时，把未读总数广播给首页的角标
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                // The total is re-queried from MsgService on every change instead of being summed
                // from the received list, so it also counts sessions not in this batch.
                Intent intent = new Intent(FILTER_UNREAD_MSG);
                intent.putExtra("unread_num", NIMClient.getService(MsgService.class).getTotalUnreadCount());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }, true);

    }

    private static UIKitOptions buildUIKitOptions(Context context) {
        UIKitOptions options = new UIKitOptions();

        // The UIKit cache lives in an "app" subfolder of the same root that options() uses for the
        // SDK's "nim" folder, keeping the two apart.
        options.appCacheDir = getAppCacheDir(context) + "/app";

        return options;
    }

    /**
     * Registers a status observer; when the new status is one where the SDK will not log in again
     * by itself, the listener is called with a null dialog and which 0, so it must not touch the
     * dialog argument.
     */
    public static void configOnlyOneLogin(final DialogInterface.OnClickListener listener) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                if (statusCode.wontAutoLogin()) {
                    listener.onClick(null, 0);
                }
            }
        }, true);
    }

    /**
     * Prefers the canonical path of the external cache dir; if that dir is null or resolving it
     * throws IOException, falls back to the external storage root plus "/" plus the package name,
     * read through DemoCache.
     */
    public static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty covers both the null left by a missing cache dir or an exception and
        // an empty canonical path.
        if (TextUtils.isEmpty(storageRootPath)) {
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + DemoCache.getContext().getPackageName();
        }
        return storageRootPath;
    }

    /**
     * Builds the SDK options consumed by NIMClient.init; called only from init, after the
     * DemoCache context has been set.
     */
    private static SDKOptions options(Context context, Class<? extends Activity> launcherClass) {
        SDKOptions options = new SDKOptions();

        // 新消息通知提醒托管给SDK完成
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Tapping a notification opens the launcherClass given to init.
        config.notificationEntrance = launcherClass; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.drawable.ic_stat_notify_msg;

        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED stays on for 1000 ms and off for 1500 ms in each cycle.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.fentera.jpj/raw/msg";
        options.statusBarNotificationConfig = config;

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = getAppCacheDir(context) + "/nim";
        // Images, files and logs kept by the SDK go under the cache root in a "nim" subfolder.
        options.sdkStorageRootPath = sdkPath;

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // The SDK asks this provider for names and avatars, for example when it builds
        // notifications.
        options.userInfoProvider = new NimUserInfoProvider(context);

        return options;
    }

    /**
     * Every session type gets history, search and clear entries; P2P sessions get a fourth entry
     * for the extra clear option, so a team list has three items and a P2P list has four.
     */
    private static List<PopupMenuItem> getMoreMenuItems(Context context, String contactId, SessionTypeEnum sessionType) {
        List<PopupMenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new PopupMenuItem(context, ACTION_HISTORY_QUERY, contactId, sessionType, DemoCache.getContext().getString(R.string.message_history_query)));
        menuItemList.add(new PopupMenuItem(context, ACTION_SEARCH_MESSAGE, contactId, sessionType, DemoCache.getContext().getString(R.string.message_search_title)));
        menuItemList.add(new PopupMenuItem(context, ACTION_CLEAR_MESSAGE, contactId, sessionType, DemoCache.getContext().getString(R.string.message_clear)));
        if (sessionType == SessionTypeEnum.P2P) {
            menuItemList.add(new PopupMenuItem(context, ACTION_CLEAR_P2P_MESSAGE, contactId, sessionType, DemoCache.getContext().getString(R.string.message_p2p_clear)));
        }
        return menuItemList;
    }

    /**
     * Returns whether the message may be sent. Local keyword hits are replaced with "**". A null
     * result counts as operator 0, meaning no hit. Example: operator 1 means a keyword matched, so
     * the content is swapped for the masked text and the message is still sent.
     */
    private static boolean checkLocalAntiSpam(IMMessage message) {
        final String antiSpamContent = "**";
        LocalAntiSpamResult result = NIMClient.getService(MsgService.class).checkLocalAntiSpam(message.getContent(), antiSpamContent);
        int operator = 0;
        if (result == null) {
            operator = 0;
        } else {
            operator = result.getOperator();
        }
        
        // Operators other than 0 to 3 fall through to the final return true, so the message is
        // sent unchanged.
        switch (operator) {
            case 0:
                return true; // 未命中, 发送原文本
            case 1:
                message.setContent(result.getContent());
                return true; // 命中, 将命中的关键字替换后，发送消息
            case 3:
                // Operator 3 keeps the text but flags the message, so the server side can treat it
                // as a client anti-spam hit.
                message.setClientAntiSpam(true);
                return true; // 命中, 标记为客户端反垃圾后发送
            case 2:
                return false; // 将消息不发送
        }

        return true;
    }

    /**
     * The local message database is cleared first, then the SDK session is logged out.
     */
    public static void logout() {
        NIMClient.getService(MsgService.class).clearMsgDatabase(true);
        NIMClient.getService(AuthService.class).logout();
    }

    public static void startTeamSession(Context context, String teamId) {
        // Opens the team chat with the UIKit's common team customization set in initUIKit, not one
        // chosen by team type.
        NimUIKit.startTeamSession(context, teamId);
    }

    public static void startTeamSession(Context context, String teamId, Class<? extends Activity> backToClass, IMMessage anchor) {
        // 使用已设置的群自定义页面
        NimUIKit.startChatting(context, teamId, SessionTypeEnum.Team, getTeamCustomization(teamId), backToClass, anchor);
    }

    /**
     * 使用群会话定制打开群聊
     */
    public static void startTeamSession(Context context, String teamId, IMMessage anchor) {
        // 使用已设置的群自定义页面
        NimUIKit.startTeamSession(context, teamId, getTeamCustomization(teamId), anchor);
    }

    /**
     * 用户性别小图标
     *
     * @param userId
     * @return
     */
    public static int getSexSmallRes(String userId) {
        // Resolves the user through the UIKit provider; a missing user or one not backed by
        // NimUserInfo is treated as female.
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(userId);
        NimUserInfo nimUserInfo = userInfo instanceof NimUserInfo ? (NimUserInfo) userInfo : null;
        int sex = nimUserInfo == null ? SEX_WOMAN : nimUserInfo.getGenderEnum().getValue();
        // Example: an unknown gender value of 0 is not SEX_MAN, so it yields the female icon.
        int id = sex == SEX_MAN ? R.drawable.ic_sex_man_small : R.drawable.ic_sex_woman_small;
        return id;
    }

    public static int getDefaultAvatar(NimUserInfo nimUserInfo) {
        // nimUserInfo must not be null here, since its gender is read without a check.
        int sex = nimUserInfo.getGenderEnum().getValue();
        return getDefaultAvatar(sex);
    }

    public static int getDefaultAvatar(int sex) {
        // Any value other than SEX_MAN, including 0 or an unexpected number, picks the female
        // default avatar.
        int id = sex == SEX_MAN ? R.drawable.ic_default_head_man : R.drawable.ic_default_head_woman;
        return id;
    }

    /**
     * 单聊会话定制：贴图、红包、反垃圾及输入区按钮
     */
    private static SessionCustomization getP2pCustomization() {
        // The anonymous customization, its actions and its button are all set up once and then
        // shared by every single chat.
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // 这里用StickerAttachment作为自定义贴图消息：
                    return new StickerAttachment(category, item);
                }

                @Override
                public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public boolean isAllowSendMessage(final IMMessage message) {
                    // Returning false here stops the UIKit from sending; checkLocalAntiSpam may
                    // also rewrite the content or flag the message first.
                    return checkLocalAntiSpam(message);
                }
            };
            //扩展按钮
            ArrayList<BaseAction> actions = new ArrayList<BaseAction>();
            // Adds the red packet entry to the extra actions panel of the input area.
            actions.add(new RedPacketAction());

            p2pCustomization.actions = actions;
            // 启用贴图
            p2pCustomization.withSticker = true;
            // 定制底部输入区外显自定义按钮
            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();
            SessionCustomization.OptionsButton button = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    // The current session id is passed to the RequestRed service, which handles
                    // the button press.
                    RequestRed.getInstance().getRequestRedService().onChatMessages(sessionId);

                }
            };
            button.iconId = R.drawable.spot;
            buttons.add(button);
            p2pCustomization.buttons = buttons;
        }
        return p2pCustomization;
    }


    private static SessionCustomization getTeamCustomization(String teamId) {
        // The team customization and its red packet action are built once; later calls only decide
        // which cached reference to return.
        if (normalTeamCustomization == null) {
            ArrayList<BaseAction> actions = new ArrayList<BaseAction>();

            actions.add(new RedPacketAction());

            // The listener callbacks are left empty, so account selection results and popup
            // requests cause no action here.
            normalTeamCustomization = new SessionTeamCustomization(
                    new SessionTeamCustomization.SessionTeamCustomListener() {
                        @Override
                        public void onSelectedAccountsResult(ArrayList<String> accounts) {
                        }

                        @Override
                        public void onSelectedAccountFail() {
                        }

                        @Override
                        public void initPopupWindow(final Context context, final View view, final String tid,
                                                    final SessionTypeEnum sessionType) {
                        }
                    }) {
                @Override
                public boolean isAllowSendMessage(final IMMessage message) {
                    return checkLocalAntiSpam(message); // checkLocalAntiSpam方法是反垃圾的实现
                }
            };

            normalTeamCustomization.actions = actions;
        }

        // Null or empty team ids, as passed from initUIKit, get the normal customization without a
        // cache lookup.
        if (TextUtils.isEmpty(teamId)) {
            return normalTeamCustomization;
        }

        // 定制群聊界面的定制项
        Team team = TeamDataCache.getInstance().getTeamById(teamId);
        // Only a team found in TeamDataCache and typed Advanced takes this branch; a team missing
        // from the cache falls through to the normal customization.
        if (team != null && team.getType() == TeamTypeEnum.Advanced) {
            if (advancedTeamCustomization == null) {
                advancedTeamCustomization = normalTeamCustomization;
            }
            return advancedTeamCustomization;
        }

        return normalTeamCustomization;
    }
}
