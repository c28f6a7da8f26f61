/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.common.ui.popupmenu;

/** The chat's "more" popup (PopupMenuItem entries); the app only declares a field of this type. */
public class NIMPopupMenu {
}
