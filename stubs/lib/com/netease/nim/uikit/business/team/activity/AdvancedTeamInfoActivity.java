/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.business.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.fentera.red.request.RequestRed;
import com.netease.nim.uikit.fentera.red.request.RequestRedService;
import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Host screen (plain): a team's name and members, opened from its chat. As the UIKit fork does, the
 * changes go through the app's RequestRedService (the backend changes the team): add members
 * (picked from the friends), remove one (the owner), the team's QR code, leave (a member) or
 * dismiss (the owner). A tap on a member opens the user's page (a friend or oneself) or searches
 * to add them. The screen closes when the team is gone or the user left it.
 */
public class AdvancedTeamInfoActivity extends AppCompatActivity {
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final int REQUEST_CODE_CONTACT_SELECT = 101;

    public static void start(Context context, String teamId) {
        context.startActivity(new Intent(context, AdvancedTeamInfoActivity.class).putExtra(EXTRA_ID, teamId));
    }

    /** The screen follows the IM server's changes (members added or removed, the team dismissed). */
    private final Runnable refresh = this::showTeam;
    private String teamId;
    private TextView title;
    private LinearLayout memberList;
    private Button quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = getIntent().getStringExtra(EXTRA_ID);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(title = new TextView(this));
        content.addView(memberList = new LinearLayout(this));
        memberList.setOrientation(LinearLayout.VERTICAL);
        content.addView(button("添加成员", () -> NimUIKit.startContactSelector(this,
                TeamHelper.getCreateContactSelectOption(new ArrayList<>(LocalImServer.get().teamMembers(teamId)), 200), REQUEST_CODE_CONTACT_SELECT)));
        content.addView(button("群二维码", () -> service().onQRcode(teamId)));
        content.addView(quit = button("", () -> {
            if (isOwner()) service().onDeleteGroup(teamId);
            else service().onDeleteTeamMember(teamId, null);
        }));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
        LocalImServer.get().addChangeListener(refresh);
        showTeam();
    }

    @Override
    protected void onDestroy() {
        LocalImServer.get().removeChangeListener(refresh);
        super.onDestroy();
    }

    private static RequestRedService service() {
        return RequestRed.getInstance().getRequestRedService();
    }

    private boolean isOwner() {
        Team team = LocalImServer.get().team(teamId);
        return team != null && team.getCreator().equals(NimUIKit.getAccount());
    }

    private void showTeam() {
        Team team = LocalImServer.get().team(teamId);
        List<String> members = LocalImServer.get().teamMembers(teamId);
        if (team == null || !members.contains(NimUIKit.getAccount())) {
            finish();
            return;
        }
        title.setText(team.getName() + "（" + members.size() + "人）");
        quit.setText(isOwner() ? "解散群" : "退出群");
        memberList.removeAllViews();
        for (final String member : members) {
            LinearLayout row = new LinearLayout(this);
            TextView name = new TextView(this);
            name.setText(UserInfoHelper.getUserDisplayName(member));
            name.setOnClickListener(v -> {
                if (member.equals(NimUIKit.getAccount()) || NimUIKit.getContactProvider().isMyFriend(member)) service().onToUserPage(member);
                else service().onSearchAddFriend(UserInfoHelper.getIdNumber(member));
            });
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (isOwner() && !member.equals(NimUIKit.getAccount())) {
                row.addView(button("移出", () -> service().onDeleteTeamMember(teamId, member)));
            }
            memberList.addView(row);
        }
    }

    private Button button(String text, Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(v -> action.run());
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CONTACT_SELECT || resultCode != RESULT_OK || data == null) return;
        List<String> added = new ArrayList<>(data.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA));
        added.removeAll(LocalImServer.get().teamMembers(teamId));
        if (!added.isEmpty()) service().onRequestAddTeamMembers(teamId, added);
    }
}
