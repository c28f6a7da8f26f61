/*
 * Fetches a red packet's detail by GUID and shows the sender's avatar, name and greeting above the
 * claim list and its title. Every entry is shown as returned, without searching the list or
 * marking any entry. Unlike the group screen, it keeps no mode flag and hides no views.
 */
package com.netease.nim.uikit.fentera.red.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.loader.PickerImageLoader;
import com.netease.nim.uikit.fentera.red.adapter.RedLogAdapter;
import com.netease.nim.uikit.fentera.red.entity.RedPackageBean;
import com.netease.nim.uikit.fentera.red.request.RedCallback;
import com.netease.nim.uikit.fentera.red.request.RequestRed;

public class RedReceiveHistoryP2PMineSendActivity extends AppCompatActivity {

    private String redGuid;
    private Toolbar toolbar;
    private ImageView imgHead;
    private TextView tvName;
    private TextView tvTip;
    private TextView tvRedInfo;
    private RecyclerView recycler;

    /**
     * Only the GUID is passed, and the screen shows the list whatever kind of packet it is.
     */
    public static void start(Activity activity, String redGuid) {
        Intent intent = new Intent(activity, RedReceiveHistoryP2PMineSendActivity.class);
        intent.putExtra("red_guid", redGuid);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jrmf_rp_activity_receive_history_p2p_mine_send);

        // A missing extra leaves redGuid null, and that null is passed unchanged to the detail
        // request.
        redGuid = getIntent().getStringExtra("red_guid");

        imgHead = (ImageView) findViewById(R.id.imgHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvRedInfo = (TextView) findViewById(R.id.tvRedInfo);
        recycler = (RecyclerView) findViewById(R.id.recycler);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_yellow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The layout manager is set before the request, so the adapter can be attached as soon as
        // the callback runs.
        recycler.setLayoutManager(new LinearLayoutManager(this));

        RequestRed
                .getInstance()
                .getRequestRedService()
                .onRedLogDetail(redGuid, new RedCallback<RedPackageBean>() {
                    @Override
                    public void call(RedPackageBean data) {
                        // A null result leaves the header and list at their layout defaults.
                        if (data == null) {
                            return;
                        }
                        PickerImageLoader.displayAvatar(data.getImage(), imgHead, data.getSex());
                        tvName.setText(data.getName());
                        tvTip.setText(data.getContent());
                        tvRedInfo.setText(data.getListTitle());
                        // The adapter is rebuilt on each callback with the list as returned, and
                        // no entry is flagged before it is bound.
                        RedLogAdapter adapter = new RedLogAdapter(recycler, R.layout.item_red_log, data.getList());
                        recycler.setAdapter(adapter);
                    }
                });
    }
}
