/*
 * Shows a red packet's sender and what was received from it, using the packet detail fetched by
 * its GUID. In group mode the callback finds the current account's share in the claim list, marks
 * the largest claim once the packet state is non-zero, and lists all claims. In one-to-one mode
 * the list views are hidden and only the packet's own amount is shown. Sender avatar, name and
 * greeting fill the header in both modes.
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
import com.netease.nim.uikit.fentera.DemoCache;
import com.netease.nim.uikit.fentera.red.adapter.RedLogAdapter;
import com.netease.nim.uikit.fentera.red.entity.RedPackageBean;
import com.netease.nim.uikit.fentera.red.entity.RedSubBean;
import com.netease.nim.uikit.fentera.red.request.RedCallback;
import com.netease.nim.uikit.fentera.red.request.RequestRed;

public class RedReceiveHistoryActivity extends AppCompatActivity {

    private String redGuid;
    private boolean isTeam;
    private Toolbar toolbar;
    private ImageView imgHead;
    private TextView tvName;
    private TextView tvTip;
    private TextView tvGold;
    private TextView tvRedInfo;
    private RecyclerView recycler;
    private TextView goWallet;

    /**
     * onCreate reads both extras set here. An intent without "is_team" falls back to one-to-one
     * mode.
     */
    public static void start(Activity activity, String redGuid, boolean isTeam) {
        Intent intent = new Intent(activity, RedReceiveHistoryActivity.class);
        intent.putExtra("red_guid", redGuid);
        intent.putExtra("is_team", isTeam);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jrmf_rp_activity_receive_history);

        redGuid = getIntent().getStringExtra("red_guid");
        isTeam = getIntent().getBooleanExtra("is_team", false);

        imgHead = (ImageView) findViewById(R.id.imgHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvGold = (TextView) findViewById(R.id.tvGold);
        tvRedInfo = (TextView) findViewById(R.id.tvRedInfo);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        goWallet = findViewById(R.id.goWallet);
        // One-to-one mode never fills the list, so the title, list and divider are hidden before
        // any data arrives.
        if (!isTeam) {
            tvRedInfo.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_yellow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(this));

        RequestRed
                .getInstance()
                .getRequestRedService()
                .onRedLogDetail(redGuid, new RedCallback<RedPackageBean>() {
                    @Override
                    public void call(RedPackageBean data) {
                        if (data == null) {
                            return;
                        }
                        // In group mode a null list falls through to the else branch, which shows
                        // the packet's own amount instead of a personal share.
                        if (isTeam && data.getList() != null) {
                            RedSubBean maxRedSub = null;
                            // Walks the list from last to first. If several entries match the
                            // current account, the one nearest the start is written last, so its
                            // amount is the one that stays. A tie for the largest share keeps the
                            // entry nearer the end, because the comparison is strict.
                            for (int i = data.getList().size() - 1; i > -1; i--) {
                                RedSubBean subBean = data.getList().get(i);
                                if (DemoCache.getAccount().equals(subBean.getGuid())) {
                                    tvGold.setText(String.valueOf(subBean.getMoney()));
                                }
                                // track the largest share once the packet state is non-zero
                                if (data.getState() != null && !data.getState().equals(0)) {
                                    // Entries whose money is null are never taken. The first
                                    // entry with money is taken, and later entries replace it
                                    // only when their amount is larger.
                                    if (subBean.getMoney() != null
                                            && (maxRedSub == null
                                            || maxRedSub.getMoney() < subBean.getMoney())) {
                                        // Example: amounts 3, 8, 5 in list order are visited as 5,
                                        // 8, 3. The 5 is taken first, 8 replaces it, and 3 does
                                        // not, so the entry holding 8 is kept.
                                        maxRedSub = subBean;
                                    }
                                }
                            }
                            // An amount that reads exactly "0" hides the amount view and replaces
                            // the goWallet text with a notice that the packets are gone.
                            if (tvGold.getText().toString().equals("0")) {
                                tvGold.setVisibility(View.GONE);
                                goWallet.setText("手慢了，红包派完了~");
                            }
                            // The flag is set after the loop, so only the one winning entry is
                            // marked, and the adapter then receives that same list object.
                            if (maxRedSub != null) {
                                maxRedSub.setMVP(true);
                            }
                            tvRedInfo.setText(data.getListTitle());
                            RedLogAdapter adapter = new RedLogAdapter(recycler, R.layout.item_red_log, data.getList());
                            recycler.setAdapter(adapter);
                        } else {
                            // One-to-one mode shows the packet's own amount rather than searching
                            // the list.
                            tvGold.setText(String.valueOf(data.getMoney()));
                        }
                        PickerImageLoader.displayAvatar(data.getImage(), imgHead, data.getSex());
                        tvName.setText(data.getName());
                        tvTip.setText(data.getContent());

                    }
                });
    }
}
