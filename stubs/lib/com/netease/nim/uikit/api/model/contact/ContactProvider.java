/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.api.model.contact;

public interface ContactProvider {
    boolean isMyFriend(String account);
}
