/*
 * Builds the ordered button-row settings for the mine, wallet (points and commission), profile,
 * settings and security screens. Each row pairs a label and icon with an onBind callback that
 * fills a TextView and a click handler. Handlers keep the Fragment or Activity passed in so they
 * can open screens or dialogs. Every call builds a new list, so lists must not be reused after
 * that host is gone. buildSettingManagement hands the same optional bindingInfo and binding
 * callback to both the QQ and WeChat rows, so a null bindingInfo shows QQ as unbound.
 * showUnbindDialog is the confirm step QqBindClickHandler runs before unbinding.
 */
package com.fentera.jpj.module

import android.app.Activity
import androidx.fragment.app.Fragment
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.widget.ConfirmDialog

/**
 * 各界面按钮条目配置
 */
object BtnItemHandle {

    /**
     * 我的界面
     */
    fun buildMineItems(context: Fragment): List<BtnItem> = listOf(
        IconTextItem(
            label = context.getString(R.string.new_genealogy_request),
            iconRes = R.mipmap.ic_small_icon_friend_chat,
            onBind = UnreadBadgeUpdater(context),
            onClick = GenealogyRequestClick(context)),
        IconTextItem(
            label = context.getString(R.string.invite_friend),
            iconRes = R.mipmap.ic_small_icon_head,
            onBind = InviteFriendTipHider,
            onClick = InviteClick(context)),
        IconTextItem(
            label = context.getString(R.string.welfare_task),
            iconRes = R.mipmap.ic_small_icon_task,
            onBind = WelfareTaskTipHider,
            onClick =TaskClick(context),
            description = "每日任务喜赚孝心值"),
        IconTextItem(
            label = context.getString(R.string.my_wallet),
            iconRes = R.mipmap.ic_small_icon_wallet,
            onBind = WalletTipHider,
            onClick = WalletClick(context)),
        IconTextItem(
            label = context.getString(R.string.my_message),
            iconRes = R.mipmap.ic_small_icon_speech_bubble,
            onBind = MyMessageTipHider,
            onClick = MessageClickHandler(context)),
        IconTextItem(
            label = context.getString(R.string.my_post),
            iconRes = R.mipmap.ic_small_icon_post,
            onBind = MyPostTipHider,
            onClick = MyArticleClickHandler(context)),
        IconTextItem(
            label = context.getString(R.string.genealogy_manager),
            iconRes = R.mipmap.ic_small_icon_book,
            onBind = GenealogyManagerTipHider,
            onClick = GenealogyClickListener(context)),
        IconTextItem(
            label = context.getString(R.string.setting),
            iconRes = R.mipmap.ic_small_icon_set,
            onBind = SettingTipHider,
            onClick = SettingClickListener(context)),
        IconTextItem(label = "帮助",
            iconRes = R.mipmap.ic_small_icon_help,
            onBind = HelpTipHider,
            onClick =HelpClickListener(context)),
        IconTextItem(
            label = context.getString(R.string.share),
            iconRes = R.mipmap.ic_small_icon_share,
            onBind = ShareTipHider,
            onClick = ShareClick(context))
    )

    /**
     * 钱包界面 积分类型 / 数据配置
     */
    fun buildWalletItems(context: Fragment): List<BtnItem> = listOf(
        WalletItem(
            text = context.getString(R.string.coin_detail),
            resId = R.drawable.ic_coin_detail,
            onClick =  IntegralLogClick(context)),
        WalletItem(
            text = context.getString(R.string.recharge),
            resId = R.mipmap.ic_wallet_recharge,
            onClick = PurchaseClick(context)),
        WalletItem(
            text = context.getString(R.string.invoice),
            resId = R.drawable.ic_invoice,
            onClick = OrderClick(context)),
        WalletItem(
            text = context.getString(R.string.trans),
            resId = R.mipmap.ic_trans_money,
            onClick = IntegralTransDialogClick(context))
    )

    /**
     * 钱包界面 佣金类型
     */
    fun buildWalletCommissionItems(context: Fragment): List<BtnItem> = listOf(
        WalletItem(
            text = context.getString(R.string.performance_statistics),
            resId = R.drawable.ic_performance_statistics,
            onClick = PerformanceStatisticsClick(context)),
        WalletItem(
            text = context.getString(R.string.commission_detail),
            resId = R.drawable.ic_commission_detail,
            onClick = CommissionLogClick(context)),
        WalletItem(
            text = context.getString(R.string.withdraw),
            resId = R.mipmap.ic_card_wallet,
            onClick = PendingToastClickListener)
    )

    /**
     * 设置界面-个人资料信息数据配置
     */
    fun buildSettingInformation(activity: Activity): List<BtnItem> = listOf(
        AvatarItem(
            label = "头像修改：",
            onBind = AvatarLoader,
            onClick = AvatarClickListener(activity)),
        EditableItem(
            label = "姓名：",
            onBind = FullNameTextSetter,
            onClick = NameSettingClick(activity)),
        ReadOnlyItem(
            label = "ID号：",
            onBind = NumberTextSetter,
            onClick = IgnoreClickListener),
        QrCardItem(
            label = "二维码名片",
            onClick = QRDisplayClick(activity)),
        EditableItem(
            label = "性别：",
            onBind = SexTextSetter,
            onClick = SexSettingClick(activity)),
        EditableItem(
            label = "个性签名：",
            onBind = NickTextSetter,
            onClick = NickSettingClick(activity))
    )

    /**
     * 设置界面配置
     */
    fun buildSettingItems(activity: Activity): List<BtnItem> = listOf(
        SimpleItem("个人编辑", onClick =  OwnInformationClickListener(activity)),
        SimpleItem("安全管理", onClick = ManagementClickListener(activity)),
        ReadOnlyItem(
            label = "清理缓存",
            onBind = CacheSizeTextSetter(activity),
            onClick =ClearCacheClickListener(activity, ClearCacheAction)),
        SimpleItem("意见反馈", onClick = FeedbackClickListener(activity)),
        SimpleItem("注销账号服务", onClick = CancellationClickListener(activity)),
        SimpleItem("用户协议", onClick = UserAgreementClickListener(activity)),
        SimpleItem("隐私协议", onClick = PrivacyPolicyClickListener(activity)),
        SimpleItem("App打分", onClick = ContextToolClick(activity)),
        SimpleItem("关于我们", onClick = AboutUsClick(activity))
    )

    /**
     * 安全管理界面配置
     */
    fun buildSettingManagement(
        activity: Activity,
        bindingInfo: UserDaoBean?=null,
        binding: ((Int, Int, String?) -> Unit)? =null
    ): List<BtnItem> = listOf(
        AccountBindItem(
            label = "QQ",
            iconRes = R.mipmap.ic_qq,
            onBind = BindStatusSetter(bindingInfo),
            onClick = QqBindClickHandler(bindingInfo, binding,activity)),
        AccountBindItem(
            label = "微信",
            iconRes = R.mipmap.ic_wx,
            onBind = WechatBindTextSetter(bindingInfo),
            onClick = WechatBindClickListener(bindingInfo,binding,activity)),
        AccountBindItem(
            label = "手机号",
            iconRes = R.mipmap.ic_phone,
            onBind = MobileRightTextSetter,
            onClick = PhoneBindClick(activity)),
        AccountBindItem(
            label = "邮箱号",
            iconRes = R.mipmap.ic_email,
            onBind = EmailRightTextSetter,
            onClick = EmailBindClick(activity)),
        AccountBindItem(
            label = "修改密码",
            iconRes = R.mipmap.ic_pwd,
            onBind = EmptyRightTextSetter,
            onClick = PasswordClickListener(activity))
    )

    /**
     * Asks the user to confirm removing a platform binding, and runs confirm only when the confirm
     * button is pressed; cancelling runs nothing here. The platform text goes into the message as
     * given, so "QQ" gives 是否确定取消“QQ”绑定？. Being internal, it can be called only from within the
     * same Kotlin module, such as by the bind click handlers.
     */
    internal fun showUnbindDialog(activity: Activity, platform: String, confirm: () -> Unit) {
        // The confirm handler dismisses the dialog before it calls confirm, so the dialog is
        // already closed when confirm starts and stays closed if confirm throws.
        ConfirmDialog(activity)
            .title("确认")
            .message("是否确定取消“${platform}”绑定？")
            .cancelText("取消")
            .confirmText("确定")
            .onConfirm { it.dismiss(); confirm() }
            .show()
    }
}
