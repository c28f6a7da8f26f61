/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.common;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/** Tag bits of a recent contact (e.g. 1 = sticky); updateRecent stores them. */
public class CommonUtil {
    public static void addTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() | tag);
    }

    public static void removeTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() & ~tag);
    }

    public static boolean isTagSet(RecentContact recent, long tag) {
        return (recent.getTag() & tag) == tag;
    }
}
