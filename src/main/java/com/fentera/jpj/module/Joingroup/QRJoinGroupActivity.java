/*
 * Screen for joining a group chat whose id comes in the "d" extra. initView looks the team up
 * through the IM SDK to fill name, icon and member count, so it relies on handleIntentArguments
 * having set teamId first. The join button sends the request through the app's Net layer and, on
 * success, opens the team's chat session and closes this screen.
 */
package com.fentera.jpj.module.Joingroup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;
import com.fentera.jpj.repository.entity.ResultBean;
import com.fentera.jpj.repository.remote.CallbackHandler;
import com.fentera.jpj.repository.remote.DataCallbackImp;
import com.fentera.jpj.repository.remote.Net;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.fentera.IMHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Page(title = "加入群聊", statusTextLightModeNotFullScreen = true, layoutId = R.layout.activity_qrjoingroup
        , haveToolbarCloseBtn = true
)
public class QRJoinGroupActivity extends BaseActivity {

    /**
     * Filled only from the launch intent; null if the extra was not supplied.
     */
    public String teamId;
    private Button joinButton;
    private TextView groupNameView;
    private HeadImageView groupIconView;
    private TextView groupNumberView;

    @Override
    public void initView() {
        super.initView();
        joinButton = findViewById(R.id.btnJoinTeam);
        groupNameView = findViewById(R.id.tvGroupName);
        groupIconView =findViewById(R.id.img_GroupIcon);
        groupNumberView = findViewById(R.id.tvGroupnumber);
        // The lookup is asynchronous; on success the count is shown as, for example, 12 members
        // giving "（共12人）".
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team param) {
                groupNameView.setText(param.getName());
                groupIconView.loadTeamIconByTeam(param);
                groupNumberView.setText("（共" + param.getMemberCount() + "人）");
            }

            // Failures and exceptions are ignored, so the views keep whatever the layout set.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });

    }


    @Override
    public void bindListeners() {
        super.bindListeners();
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Success first runs the base handling, then opens the chat for the same teamId
                // and finishes, so back from the chat skips this screen.
                Net.getInstance().joinTeam(
                        teamId,
                        CallbackHandler.createCallback(new DataCallbackImp<ResultBean<Object>>(true, null, true, false) {
                            @Override
                            public void success(@Nullable ResultBean<Object> data) {
                                super.success(data);
                                IMHelper.startTeamSession(QRJoinGroupActivity.this, teamId);
                                QRJoinGroupActivity.this.finish();
                            }
                        }, true, null, false)
                );
            }
        });

    }




    @Override
    public void handleIntentArguments(@NotNull Intent intent) {
        super.handleIntentArguments(intent);
        // Reads the same "d" key that start() writes.
        teamId = intent.getStringExtra("d");
    }


    /**
     * Puts param1 under "d"; a non-Activity context may need FLAG_ACTIVITY_NEW_TASK, which is not
     * set here.
     */
    public static void start(Context context, String param1) {
        Intent intent = new Intent();
        intent.putExtra("d", param1);
        intent.setClass(context, QRJoinGroupActivity.class);
        context.startActivity(intent);
    }
}
