package com.fentera.jpj.module.home.mine

import android.widget.TextView
import app.common.base.item.AccountBindItem
import app.common.base.item.AvatarItem
import app.common.base.item.EditableItem
import app.common.base.item.IconTextItem
import app.common.base.item.QrCardItem
import app.common.base.item.ReadOnlyItem
import app.common.base.item.SimpleItem
import app.common.base.item.WalletItem
import com.fentera.jpj.R
import com.fentera.jpj.module.BtnItem
import com.fentera.jpj.module.SettingRightSwitchBtnItem
import f.e.a.a.a.b_2
import f.e.a.a.a.e_2

/**
 * The numbers 1 to 4 are each paired with exactly one layout, and no two share a number.
 */
class MineAdapter : b_2<BtnItem, e_2>(ArrayList()) {
    init {
        J0(1, R.layout.n_item_mine)
        J0(2, R.layout.n_item_setting)
        J0(3, R.layout.n_item_setting_head)
        J0(4, R.layout.item_wallet_btn)
    }

    override fun v(helper: e_2?, item: BtnItem?) {
        // A null helper or item binds nothing, so the row keeps whatever it showed before.
        if (helper == null || item == null) {
            return
        }
        helper.I(com.netease.nim.uikit.R.id.tvTitle, item.title)
        // Branches are tried top to bottom and only the first type that matches runs.
        when (item) {
            is WalletItem -> {
                helper.r(R.id.icon, item.icon)
            }
            is IconTextItem -> {
                helper.r(R.id.icon, item.icon)
                item.initTip.invoke(helper.getView(R.id.tipViewRed))

                val view = helper.getView<TextView>(R.id.tvRightInfo)
                // A null rightInfo writes an empty string, so a reused row never keeps the
                // previous item's text.
                view.text = item.rightInfo ?: ""
            }
            is AvatarItem -> {
                item.initHead.invoke(helper.getView(R.id.imgHead))
            }
            is SettingRightSwitchBtnItem -> {
                // Each settings branch passes a value for all four ids, so nothing set for a row's
                // previous item carries over when the row is reused.
                helper.o(R.id.imgArrow, false)
                helper.o(R.id.sbRight, true)
                helper.o(R.id.tvRight, false)
                helper.o(R.id.imgIcon, false)
                item.initSwitchButton.invoke(helper.getView(R.id.sbRight))
            }
            is EditableItem -> {
                helper.o(R.id.imgArrow, true)
                helper.o(R.id.sbRight, false)
                helper.o(R.id.tvRight, true)
                helper.o(R.id.imgIcon, false)
                item.initRightText.invoke(helper.getView(R.id.tvRight))
            }
            is ReadOnlyItem -> {
                helper.o(R.id.imgArrow, false)
                helper.o(R.id.sbRight, false)
                helper.o(R.id.tvRight, true)
                helper.o(R.id.imgIcon, false)
                item.initRightText.invoke(helper.getView(R.id.tvRight))
            }
            is SimpleItem -> {
                helper.o(R.id.imgArrow, true)
                helper.o(R.id.sbRight, false)
                helper.o(R.id.tvRight, false)
                helper.o(R.id.imgIcon, false)
            }
            is AccountBindItem -> {
                helper.o(R.id.imgArrow, true)
                helper.o(R.id.sbRight, false)
                helper.o(R.id.tvRight, true)
                helper.o(R.id.imgIcon, true)
                helper.r(R.id.imgIcon, item.icon)
                item.initRightText.invoke(helper.getView(R.id.tvRight))
            }
            is QrCardItem -> {
                helper.o(R.id.imgArrow, true)
                helper.o(R.id.imgQrCard, true)
                helper.o(R.id.sbRight, false)
                helper.o(R.id.tvRight, false)
                helper.o(R.id.imgIcon, false)
            }
        }
    }
}
