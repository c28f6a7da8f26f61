/*
 * Binds the header once in init and fills it in refresh(), which shows whoever is the current
 * user. Every navigation click first asks App.shouldBlockAction() and does nothing here when it
 * returns true. The check-in button and the integral text go to MineHandler, which updates them.
 */
package com.fentera.jpj.module.home.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.module.purchase.PurchaseSVIPActivity
import com.fentera.jpj.module.setting.SettingActivity
import com.fentera.jpj.module.wallet.WalletActivity
import com.fentera.jpj.view_holder.BaseViewHolder

/**
 * 我的页面的头部：头像、姓名、ID、会员标志、孝心值和佣金，以及签到按钮。
 * 游客看到默认头像和“登录/注册”，点击任何一处都先弹出登录框。
 */
class MineHeadViewHolder(activity: Activity) : BaseViewHolder(R.layout.n_layout_mine_head, activity) {

    private val imgHead: ImageView = itemView.findViewById(R.id.imgHead)
    private val tvName: TextView = itemView.findViewById(R.id.tvMineName)
    private val tvNumber: TextView = itemView.findViewById(R.id.tvMineNumber)
    private val imgVip: ImageView = itemView.findViewById(R.id.imgMineVip)
    private val tvIntegral: TextView = itemView.findViewById(R.id.tvMineIntegral)
    private val tvCommission: TextView = itemView.findViewById(R.id.tvMineCommission)
    private val btnCheckIn: ImageView = itemView.findViewById(R.id.btnCheckIn)

    init {
        MineHandler.bindCheckInButton(btnCheckIn, tvIntegral)
        // One listener serves both the avatar and the name; both open the own-information settings
        // page.
        val openInformation = View.OnClickListener {
            if (!App.shouldBlockAction()) {
                SettingActivity.startFromActivity(context, SettingActivity.Type.TYPE_SETTING_OWN_INFORMATION)
            }
        }
        imgHead.setOnClickListener(openInformation)
        tvName.setOnClickListener(openInformation)
        // For a logged-in user the badge stays clickable even without membership; only its alpha
        // changes.
        imgVip.setOnClickListener {
            if (!App.shouldBlockAction()) {
                context.startActivity(Intent(context, PurchaseSVIPActivity::class.java))
            }
        }
        itemView.findViewById<View>(R.id.layoutMineWallet).setOnClickListener {
            if (!App.shouldBlockAction()) {
                WalletActivity.start(context)
            }
        }
    }

    fun headerView(): View = itemView

    /**
     * Shows the current user again and, when someone is logged in, reloads the balances and the
     * check-in state from the wallet.
     */
    fun refresh() {
        val user = App.instance.currentUser()
        // Runs for guests too, with a null image and a null sex.
        AppImageLoader.loadAvatar(imgHead, user?.image, user?.sex)
        // A guest gets zero balances and a check-in button reset by MineHandler; this branch makes
        // no wallet request.
        if (user == null) {
            tvName.text = "登录/注册"
            tvNumber.visibility = View.GONE
            imgVip.visibility = View.GONE
            tvIntegral.text = "0"
            tvCommission.text = "0"
            MineHandler.updateCheckInView(btnCheckIn)
            return
        }
        // fullName wins unless it is empty; then nick is used, or an empty string when nick is
        // null.
        tvName.text = user.fullName.ifEmpty { user.nick ?: "" }
        tvNumber.visibility = View.VISIBLE
        tvNumber.text = "ID：${user.number ?: ""}"
        imgVip.visibility = View.VISIBLE
        // A lapsed or absent membership dims the badge.
        imgVip.alpha = if (user.isVip) 1f else 0.35f
        // Fills both balances and the check-in button for a logged-in user, whereas the guest
        // branch only resets the button.
        MineHandler.fetchIntegral(tvIntegral, tvCommission, btnCheckIn)
    }
}
