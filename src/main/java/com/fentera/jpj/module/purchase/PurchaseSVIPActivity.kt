/*
 * Shows the current user's profile and one goods item, and lets the user pay for that item.
 * initView fills the profile straight away from App.instance.currentUser(). It then loads the user
 * id and the goods item through PurchaseUIDataHandler into fields that onClickPayNow needs, and
 * until both arrive a tap does nothing. An SVIP user sees the purchase controls hidden. After a
 * successful payment the current user is saved to UserStore, but nothing on the page is reloaded.
 */
package com.fentera.jpj.module.purchase

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.constant.VIPType
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.tool.PayHelper
import kotlinx.android.synthetic.main.activity_purchase_svip.*
import kotlinx.android.synthetic.main.layout_toolbar.*
import com.fentera.jpj.repository.entity.CoinGoods
import com.fentera.jpj.repository.local.UserStore
import com.fentera.jpj.helper.AppImageLoader

@Page(layoutId = R.layout.activity_purchase_svip, haveToolbarCloseBtn = true, statusTransparent = true, topStatusBarFull = true)
class PurchaseSVIPActivity : BaseActivity() {

    private var userId: Long? = null
    private var selectedGoods: CoinGoods? = null

    override fun initView() {
        super.initView()
        topBarHeightView.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.drawable.ic_back_white)
        tvToolbarTitle.setTextColor(Color.WHITE)

        refreshUserInfo()
        // Only the user id from this callback is used; the balance value is ignored.
        PurchaseUIDataHandler.loadCommissionSum(this) { the_svip, userId1 ->
            userId = userId1
        }
        // The goods item may be null, so every field is read with a safe call.
        PurchaseUIDataHandler.loadPurchaseItem(this) { goods ->
            selectedGoods = goods

            tvMoney.text = "￥" + MoneyTool.centsToYuan(goods?.price)
            tvSVIPRechargedNum.text = goods?.rechargedNum.toString()
            tvEquityNum.text = goods?.equity
            tvContent.text = goods?.description
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        // The top-right label and the purchase button both lead to payment. For an SVIP user,
        // refreshUserInfo disables the label and hides the button, so neither can start it.
        for (view in arrayOf<TextView>(tvTopRightInfo, btnPurchaseVip)) {
            view.setOnClickListener { onClickPayNow() }
        }
    }

    /**
     * 立即支付
     */
    fun onClickPayNow() {
        val goods = selectedGoods ?: return
        val userId = userId ?: return
        // Goods whose VIP type is SVIP are refused with a toast before the purchase dialog opens.
        if (VIPType.fromCode(goods.vipType) == VIPType.SVIP) {
            ToastUtils.show(R.string.tip_svip_cannot_buy)
            return
        }

        //支付并展示结果
        PurchaseUIDataHandler.showPurchaseDialog(this, userId, goods,object : PayHelper.PayListener{
            override fun onSuccess() {
                ToastUtils.show("支付成功")
                // On success only the current user is saved; the goods and the profile shown on
                // the page stay as they were.
                App.instance.currentUser()?.let { it1 -> UserStore.save(it1) }
            }
        })
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        val user = App.instance.currentUser()
        // The not-logged-in hint is hidden whether or not a user is present.
        tvNoLogin.visibility = View.GONE

        AppImageLoader.loadAvatar(imgHead, user?.image, user?.sex)
        tvNicknameCenter.text = user?.fullName
        tvUserNumber.text = "ID:${user?.number}"
        // A true isVip shows the VIP icon, while false or a missing user shows the normal icon.
        imgVipType.setImageResource(if (user?.isVip == true) R.mipmap.ic_members_vip else R.mipmap.ic_members_normal)
        tvTopRightInfo.text = user?.vipTypeName
        // This runs once from initView, so it has no else branch to restore the controls.
        if ((user?.vipType ?: null) == VIPType.SVIP) {
            //svip
            tvTopRightInfo.isEnabled = false
            tvTopRightInfo.setBackgroundResource(R.drawable.bg_vip_btn_corner)
            tvTopRightInfo.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
            btnPurchaseVip.visibility = View.GONE
            tvCoinInfo.visibility = View.GONE
            tvRecharge.visibility = View.GONE
        }
    }

}
