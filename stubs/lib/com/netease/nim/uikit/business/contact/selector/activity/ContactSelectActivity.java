/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Host screen (plain): the friend list to pick from; OK returns the picked accounts under RESULT_DATA. */
public class ContactSelectActivity extends Activity {
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    public static class Option implements Serializable {
        public String title;
        public boolean multi = true;
        /** Shown picked and locked; returned with the picked ones. */
        public ArrayList<String> alreadySelectedAccounts = new ArrayList<>();
        public int maxSelectNum = Integer.MAX_VALUE;
    }

    public static void startActivityForResult(Context context, Option option, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private final List<String> accounts = new ArrayList<>();
    private ListView listView;
    private Option option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        if (option == null) option = new Option();
        accounts.addAll(option.alreadySelectedAccounts);
        // Offers only the friend accounts plus the already selected ones, with no search, unlike
        // UIKit's selector, which can pick buddies, team members or teams according to the
        // option's type.
        for (String friend : NIMClient.getService(FriendService.class).getFriendAccounts()) {
            if (!accounts.contains(friend)) accounts.add(friend);
        }
        List<String> names = new ArrayList<>();
        for (String a : accounts) names.add(UserInfoHelper.getUserDisplayName(a));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(option.title);
        root.addView(title);
        listView = new ListView(this);
        listView.setChoiceMode(option.multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names) {
            @Override
            public boolean isEnabled(int position) {
                return position >= option.alreadySelectedAccounts.size();
            }
        });
        for (int i = 0; i < option.alreadySelectedAccounts.size(); i++) listView.setItemChecked(i, true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > option.maxSelectNum) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + option.maxSelectNum + "人", Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            ArrayList<String> picked = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < accounts.size(); i++) if (checked.get(i)) picked.add(accounts.get(i));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_DATA, picked));
            finish();
        });
        root.addView(ok);
        setContentView(root);
    }
}
