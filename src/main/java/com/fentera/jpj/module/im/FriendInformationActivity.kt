/*
 * Profile page for one IM account, passed in the "account" extra that start() writes and
 * handleIntentArguments reads. initView fills in the name, avatar and ID number and labels the two
 * card rows. Your own account hides the send row and the menu button. A non-friend instead sees an
 * add-to-contacts entry that bindListeners wires to a search by ID number.
 */
package com.fentera.jpj.module.im

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.search.SearchActivity
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.common.ui.dialog.MenuDialog
import com.netease.nim.uikit.common.ui.imageview.HeadImageView
import com.netease.nim.uikit.impl.NimUIKitImpl

@Page(layoutId = R.layout.activity_person_home_page, title = "成员信息", statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true,
    haveToolbarRightBtn = true, toolbarRightBtnTitle = "菜单")
@SuppressLint("Registered")
class FriendInformationActivity : BaseActivity() {

    override fun initView() {
        super.initView()

        // All three lookups use account, so they rely on handleIntentArguments having run before
        // initView; with no extra, account is null.
        findViewById<TextView>(R.id.tvName).setText(UserInfoHelper.getUserDisplayName(account))
        findViewById<HeadImageView>(R.id.ivHeadPortrait).loadBuddyAvatar(account)
        findViewById<TextView>(R.id.tvNumber).setText(UserInfoHelper.getIdNumber(account))

        val card_one = findViewById<View>(R.id.Remarks)
        card_one.findViewById<TextView>(R.id.item_title).setText("设置备注和标签")
        card_one.findViewById<TextView>(R.id.item_detail).setText(" ")


        val card_two = findViewById<View>(R.id.chat_rec)
        card_two.findViewById<TextView>(R.id.item_title).setText("更多信息")
        card_two.findViewById<TextView>(R.id.item_detail).setText(" ")

        // 查看自己的信息时隐藏发消息和菜单按钮
        if (account == NimUIKitImpl.getAccount()) {
            findViewById<LinearLayout>(R.id.llSendMsg).visibility = View.GONE
            findViewById<Button>(R.id.btnToolbarRight).visibility = View.GONE
        }

        // Friends keep the layout unchanged; only the else branch alters the views.
        if (NimUIKit.getContactProvider().isMyFriend(account)) {// 是我的好友
        } else {
            // A disabled view does not fire its click listener, so the send row set up in
            // bindListeners cannot open a chat for a non-friend.
            findViewById<LinearLayout>(R.id.llSendMsg).isEnabled = false//发消息
            findViewById<ImageView>(R.id.iv_newsimage).visibility = View.GONE;
            findViewById<Button>(R.id.btnToolbarRight).visibility = View.GONE; //隐藏
            findViewById<TextView>(R.id.tvNews).setText("添加到通讯录")
        }

    }

    override fun bindListeners() {
        super.bindListeners()
        findViewById<LinearLayout>(R.id.llSendMsg).setOnClickListener {
            NimUIKitImpl.startP2PSession(this, account)
            // The profile closes once the chat has started, so pressing back does not return to
            // it.
            finish()
        }

        findViewById<View>(R.id.Remarks).setOnClickListener {
            ToastUtils.show("敬请期待！")
        }

        findViewById<View>(R.id.chat_rec).setOnClickListener {
            ToastUtils.show("敬请期待！")
        }

        findViewById<TextView>(R.id.tvNews).setOnClickListener {
            // Searches by the same ID number shown in tvNumber.
            SearchActivity.startWithSearchOf(this, UserInfoHelper.getIdNumber(account))
        }
    }

    private var account: String? = null
    private var menuDialog: MenuDialog? = null

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        account = arguments.getStringExtra("account")
    }

    companion object {
        fun start(context: Context, contactId: String) {
            val intent = Intent()
            intent.putExtra("account", contactId)
            intent.setClass(context, FriendInformationActivity::class.java)
            // If an instance already exists in the task, CLEAR_TOP removes the activities above it
            // and SINGLE_TOP hands the intent to that instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }
}
