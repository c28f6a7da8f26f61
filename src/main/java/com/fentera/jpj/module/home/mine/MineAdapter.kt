/*
 * Binds each row of the mine screen's list. The adapter picks a row's layout from the item's type
 * number, then convert sets the title and, by the item's concrete class, sets icons, shows or
 * hides the right-side widgets and passes views to the item's own init lambdas so the item fills
 * in its content. Kotlin's when runs only the first branch whose is-check matches, so if one of
 * these classes extended another, reordering the branches would change which branch runs.
 */
package com.fentera.jpj.module.home.mine

import android.widget.TextView
import com.fentera.jpj.module.AccountBindItem
import com.fentera.jpj.module.AvatarItem
import com.fentera.jpj.module.EditableItem
import com.fentera.jpj.module.IconTextItem
import com.fentera.jpj.module.QrCardItem
import com.fentera.jpj.module.ReadOnlyItem
import com.fentera.jpj.module.SimpleItem
import com.fentera.jpj.module.WalletItem
import com.fentera.jpj.R
import com.fentera.jpj.module.BtnItem
import com.fentera.jpj.module.SettingRightSwitchBtnItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MineAdapter : BaseMultiItemQuickAdapter<BtnItem, BaseViewHolder>(ArrayList()) {
    init {
        // Each item's type number selects one of these four layouts. Every layout that can be
        // chosen needs a tvTitle view, because convert sets it for every item before branching.
        addItemType(1, R.layout.n_item_mine)
        addItemType(2, R.layout.n_item_setting)
        addItemType(3, R.layout.n_item_setting_head)
        addItemType(4, R.layout.item_wallet_btn)
    }

    override fun convert(helper: BaseViewHolder?, item: BtnItem?) {
        // The parameters are nullable in the overridden signature, so a missing holder or item
        // skips the row instead of binding it.
        if (helper == null || item == null) {
            return
        }
        helper.setText(R.id.tvTitle, item.title)
        when (item) {
            is WalletItem -> {
                helper.setImageResource(R.id.icon, item.icon)
            }
            is IconTextItem -> {
                helper.setImageResource(R.id.icon, item.icon)
                // The item configures the red tip view itself. MineFragment later also makes this
                // tip visible by looking up the row at a fixed adapter position.
                item.initTip.invoke(helper.getView(R.id.tipViewRed))

                val view = helper.getView<TextView>(R.id.tvRightInfo)
                // A null rightInfo is written as an empty string, so a reused row clears the
                // previous item's text instead of keeping it.
                view.text = item.rightInfo ?: ""
            }
            is AvatarItem -> {
                // The avatar row exposes only its head image. The item loads the picture through
                // initHead.
                item.initHead.invoke(helper.getView(R.id.imgHead))
            }
            is SettingRightSwitchBtnItem -> {
                // Each settings branch passes a value for all five ids, so nothing set for a row's
                // previous item carries over when the row is reused.
                helper.setVisible(R.id.imgArrow, false)
                helper.setVisible(R.id.imgQrCard, false)
                helper.setVisible(R.id.sbRight, true)
                helper.setVisible(R.id.tvRight, false)
                helper.setVisible(R.id.imgIcon, false)
                item.initSwitchButton.invoke(helper.getView(R.id.sbRight))
            }
            is EditableItem -> {
                helper.setVisible(R.id.imgArrow, true)
                helper.setVisible(R.id.imgQrCard, false)
                helper.setVisible(R.id.sbRight, false)
                helper.setVisible(R.id.tvRight, true)
                helper.setVisible(R.id.imgIcon, false)
                // The item sets the right-hand text itself, for example a current value.
                // EditableItem also shows the arrow, while ReadOnlyItem below hides it.
                item.initRightText.invoke(helper.getView(R.id.tvRight))
            }
            is ReadOnlyItem -> {
                helper.setVisible(R.id.imgArrow, false)
                helper.setVisible(R.id.imgQrCard, false)
                helper.setVisible(R.id.sbRight, false)
                helper.setVisible(R.id.tvRight, true)
                helper.setVisible(R.id.imgIcon, false)
                item.initRightText.invoke(helper.getView(R.id.tvRight))
            }
            is SimpleItem -> {
                helper.setVisible(R.id.imgArrow, true)
                helper.setVisible(R.id.imgQrCard, false)
                helper.setVisible(R.id.sbRight, false)
                helper.setVisible(R.id.tvRight, false)
                helper.setVisible(R.id.imgIcon, false)
            }
            is AccountBindItem -> {
                helper.setVisible(R.id.imgArrow, true)
                helper.setVisible(R.id.imgQrCard, false)
                helper.setVisible(R.id.sbRight, false)
                helper.setVisible(R.id.tvRight, true)
                helper.setVisible(R.id.imgIcon, true)
                // AccountBindItem is the only settings branch that shows imgIcon, and it sets the
                // image from the item before filling the right text.
                helper.setImageResource(R.id.imgIcon, item.icon)
                item.initRightText.invoke(helper.getView(R.id.tvRight))
            }
            is QrCardItem -> {
                // Only the QR card row turns on imgQrCard, together with the arrow.
                helper.setVisible(R.id.imgArrow, true)
                helper.setVisible(R.id.imgQrCard, true)
                helper.setVisible(R.id.sbRight, false)
                helper.setVisible(R.id.tvRight, false)
                helper.setVisible(R.id.imgIcon, false)
            }
        }
    }
}
