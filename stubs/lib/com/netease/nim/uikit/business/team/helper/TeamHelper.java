/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;

import java.util.ArrayList;

public class TeamHelper {
    /**
     * Picking friends for a new team: memberAccounts are shown picked and cannot be unpicked; at most
     * teamCapacity accounts in all.
     */
    public static ContactSelectActivity.Option getCreateContactSelectOption(ArrayList<String> memberAccounts, int teamCapacity) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择联系人";
        option.multi = true;
        option.alreadySelectedAccounts = memberAccounts == null ? new ArrayList<String>() : new ArrayList<>(memberAccounts);
        option.maxSelectNum = teamCapacity;
        return option;
    }
}
