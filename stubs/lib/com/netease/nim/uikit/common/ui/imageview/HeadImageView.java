/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.media.picker.loader.PickerImageLoader;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/** An avatar: the account's or the team's picture, or a plain colour when there is none. */
public class HeadImageView extends AppCompatImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadBuddyAvatar(String account) {
        UserInfo info = account == null || NimUIKit.getUserInfoProvider() == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        int sex = info instanceof NimUserInfo ? ((NimUserInfo) info).getGenderEnum().getValue() : 0;
        PickerImageLoader.displayAvatar(info == null ? null : info.getAvatar(), this, sex);
    }

    public void loadTeamIconByTeam(Team team) {
        PickerImageLoader.displayAvatar(team == null ? null : team.getIcon(), this, 0);
    }
}
