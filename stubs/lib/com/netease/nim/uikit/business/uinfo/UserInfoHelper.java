/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.fentera.red.request.RequestRed;
import com.netease.nim.uikit.fentera.red.request.RequestRedService;
import com.netease.nim.uikit.impl.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/** Names and ID numbers of accounts, from the user profiles. */
public class UserInfoHelper {
    public interface IdNumberCallback {
        void onResult(String idNumber);
    }

    /** The remark the app keeps for a friend, else the profile name, else the account itself. */
    public static String getUserDisplayName(String account) {
        RequestRedService service = RequestRed.getInstance().getRequestRedService();
        String remark = account == null || service == null ? null : service.getFriendRemark(account);
        if (!TextUtils.isEmpty(remark)) return remark;
        UserInfo info = account == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
    }

    /** A conversation's name: the team's name (its id when unknown), or the user's display name. */
    public static String getSessionName(String sessionId, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(sessionId);
            return team != null ? team.getName() : sessionId;
        }
        return getUserDisplayName(sessionId);
    }

    /** The app's ID number of the account (the profile extension's "number"), or "" when unknown. */
    public static String getIdNumber(String account) {
        UserInfo info = account == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        Object number = info instanceof NimUserInfo ? ((NimUserInfo) info).getExtensionMap().get("number") : null;
        return number == null ? "" : number.toString();
    }

    public static void getIdNumber(String account, IdNumberCallback callback) {
        callback.onResult(getIdNumber(account));
    }
}
