/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.business.recent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host list (plain): the logged-in account's conversations, sticky ones (tag bit 1) first, then the
 * newest, each with its unread count; a tap opens the chat. A head view may sit above the list.
 */
public class RecentContactsFragment extends Fragment {
    /** Sent by the app after it changes a recent contact (e.g. its sticky tag). */
    public static final String ACTION_UPDATE_LIST = "RecentContactsFragment.filter.updateList";
    public static final long RECENT_TAG_STICKY = 1;

    private FrameLayout headContainer;
    private LinearLayout list;
    private View headView;
    private final Runnable refresh = this::notifyDataSetChanged;
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        headContainer = new FrameLayout(inflater.getContext());
        root.addView(headContainer);
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (headView != null) setHeadView(headView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list refreshes on LocalImServer changes and on the ACTION_UPDATE_LIST broadcast,
        // where UIKit observes the SDK's recent-contact change events.
        LocalImServer.get().addChangeListener(refresh);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE_LIST));
        notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        LocalImServer.get().removeChangeListener(refresh);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    /** A view shown above the list; null shows none. */
    public void setHeadView(View view) {
        headView = view;
        if (headContainer == null) return;
        headContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            headContainer.addView(view);
        }
    }

    /** Reloads the list from the stored messages. */
    public void notifyDataSetChanged() {
        if (list == null || getContext() == null) return;
        List<RecentContact> recents = new ArrayList<>(LocalImServer.get().recentContacts());
        Collections.sort(recents, (a, b) -> {
            boolean sa = (a.getTag() & RECENT_TAG_STICKY) != 0;
            boolean sb = (b.getTag() & RECENT_TAG_STICKY) != 0;
            if (sa != sb) return sa ? -1 : 1;
            return Long.compare(b.getTime(), a.getTime());
        });
        list.removeAllViews();
        for (final RecentContact recent : recents) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(getContext());
            name.setText(UserInfoHelper.getSessionName(recent.getContactId(), recent.getSessionType())
                    + (recent.getUnreadCount() > 0 ? " (" + recent.getUnreadCount() + ")" : ""));
            row.addView(name);
            TextView content = new TextView(getContext());
            content.setText(recent.getContent() != null ? recent.getContent() : "[" + recent.getMsgType() + "]");
            row.addView(content);
            // A tap opens the chat directly, and rows have no long-press menu, unlike UIKit, which
            // offers sticky and delete options on a long press.
            row.setOnClickListener(v -> {
                if (recent.getSessionType() == SessionTypeEnum.Team) NimUIKitImpl.startTeamSession(getContext(), recent.getContactId());
                else NimUIKitImpl.startP2PSession(getContext(), recent.getContactId());
            });
            list.addView(row);
        }
    }
}
