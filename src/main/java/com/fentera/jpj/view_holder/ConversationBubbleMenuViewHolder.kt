/*
 * Fills a bubble pop-up menu with four buttons, each wired to its own action. The init block finds
 * each button in the inflated layout and attaches a listener that holds the same dialog and
 * activity. Every listener dismisses the dialog before it opens the next screen, so the pop-up is
 * gone when the user comes back.
 */
package com.fentera.jpj.view_holder

import android.app.Activity
import android.content.Intent
import android.view.View
import com.fentera.jpj.R
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.search.SearchActivity
import com.fentera.jpj.zxing.activity.CaptureActivity
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.team.helper.TeamHelper
import com.xujiaji.happybubble.BubbleDialog

class ConversationBubbleMenuViewHolder(context: Activity, dialog: BubbleDialog) :
        BaseViewHolder(R.layout.dialog_bubble_menu_conversation, context) {


    /**
     * Views are looked up in containerView, which the base class builds from the layout ID passed
     * to it. Each ID must exist in that layout; otherwise findViewById returns null and the
     * setOnClickListener call throws.
     */
    init {
        containerView.findViewById<View>(R.id.btnStartChat).setOnClickListener(StartChatListener(dialog, context))
        containerView.findViewById<View>(R.id.btnAddFriend).setOnClickListener(AddFriendListener(dialog,context))
        containerView.findViewById<View>(R.id.btnScanQR).setOnClickListener(ScanQrListener(dialog,context))
        containerView.findViewById<View>(R.id.btnHelpFeedback).setOnClickListener(HelpFeedbackListener(dialog,context))
    }



    class StartChatListener(private val dialog: BubbleDialog, private val activity: Activity) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
            val createContactSelectOption = TeamHelper.getCreateContactSelectOption(null, 50)
            NimUIKit.startContactSelector(activity, createContactSelectOption, REQUEST_CODE_CONTACT_SELECT)
        }
    }

    companion object {

        /**
         * Request code handed to the contact selector, so the hosting Activity can tell that
         * result apart from others.
         */
        const val REQUEST_CODE_CONTACT_SELECT = 2
    }

    class AddFriendListener(private val dialog: BubbleDialog, private val activity: Activity) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
            activity.startActivity(Intent(activity, SearchActivity::class.java))
        }
    }

    class ScanQrListener(private val dialog: BubbleDialog, private val activity: Activity) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
            activity.startActivity(Intent(activity, CaptureActivity::class.java))
        }
    }

    class HelpFeedbackListener(private val dialog: BubbleDialog, private val activity: Activity) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
            BrowserActivity.start(activity, "https://help.familytree.example/app/")
        }
    }

}
