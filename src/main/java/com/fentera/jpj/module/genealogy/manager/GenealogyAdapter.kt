/*
 * Renders a sectioned list of genealogies and lets the user pick one default through each row's
 * switch. convert binds either a title row or a genealogy row, chosen by the view type registered
 * in init. Turning a switch on clears the old default in the adapter's data. If the old default's
 * row is on screen, it also unchecks and unlocks that row, then marks the tapped genealogy and
 * saves it through setCurrentGenealogy. The adapter must be bound to a RecyclerView first, because
 * the listener looks up on-screen view holders through it.
 */
package com.fentera.jpj.module.genealogy.manager

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.genealogy.GenealogyDialogAdapter
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.tool.WaitHelper
import com.suke.widget.SwitchButton
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.module.home.genealogy.GenealogyGroupItem

/**
 * Shows title rows and genealogy rows in one list. A genealogy with currentDisplay == 1 is the default,
 * and its switch stays on and locked.
 */
class GenealogyAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(ArrayList()) {
    /**
     * Title items and genealogy items must report these two type values as their item type to get
     * a layout.
     */
    init {
        addItemType(GenealogyDialogAdapter.typeTitle, R.layout.item_genealogy_category_title)
        addItemType(GenealogyDialogAdapter.typeItem, R.layout.n_item_genealogy)
    }
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper != null && item != null) {
            if (helper.itemViewType == GenealogyDialogAdapter.typeTitle) {
                helper.setText(
                    com.netease.nim.uikit.R.id.tvTitle,
                    (item as GenealogyGroupItem).title
                )
                // The arrow in the title layout is hidden in this list.
                helper.setVisible(R.id.imgArrow,false)
            } else {
                val bean: GenealogyDaoBean = item as GenealogyDaoBean
                val imgThumb: ImageView = helper.getView<ImageView>(R.id.imgThumb)
                AppImageLoader.load(imgThumb, bean.image, bean.type)
                helper.setText(
                    com.netease.nim.uikit.R.id.tvTitle,
                    bean.name
                )
                val switchBtn = helper.getView<SwitchButton>(R.id.sbRight)
                // The old listener is removed before the state is set, so restoring the checked
                // state on a recycled row does not run a listener from an earlier binding and save
                // a new default.
                switchBtn.setOnCheckedChangeListener(null)
                if (bean.currentDisplay == 1) {
                    switchBtn.isChecked = true
                    switchBtn.isEnabled = false
                } else {
                    switchBtn.isEnabled = true
                    switchBtn.setChecked(false)
                }
                switchBtn.setOnCheckedChangeListener( object : SwitchButton.OnCheckedChangeListener{
                    // Captures this row's bean, so the listener acts on the genealogy that was
                    // bound when the listener was set.
                    var bean: GenealogyDaoBean = item as GenealogyDaoBean
                    override fun onCheckedChanged(view: SwitchButton?, checked: Boolean) {
                        // Turning a switch off does nothing here; the default row's switch is
                        // disabled, so only non-default switches can change, and only to on.
                        if (checked) {
                            //取消原默认家谱的选中状态
                            var i: Int = 0
                            var mLastGenealogyDaoBean: GenealogyDaoBean
                            for (data in this@GenealogyAdapter.data) {
                                if (data is GenealogyDaoBean) {
                                    mLastGenealogyDaoBean = data
                                    if (mLastGenealogyDaoBean.currentDisplay == 1) {
                                        mLastGenealogyDaoBean.currentDisplay = 0
                                        // If the old default is scrolled off screen, only its bean
                                        // changes; convert shows its switch off when that row is
                                        // bound again.
                                        val viewHolder: RecyclerView.ViewHolder? =
                                            recyclerView.findViewHolderForAdapterPosition(i)
                                        if (viewHolder != null) {
                                            val mLastLastSwitchBtn = (viewHolder as BaseViewHolder).getView<SwitchButton>(R.id.sbRight)
                                            if (view == mLastLastSwitchBtn) {
                                                break
                                            } else {
                                                mLastLastSwitchBtn.isEnabled = true
                                                mLastLastSwitchBtn.isChecked = false
                                            }
                                        }
                                        // Only the first default found is cleared; if there is
                                        // none, the loop just ends.
                                        break
                                    }
                                }
                                i++
                            }
                            // Locks the new default's switch so it cannot be turned off.
                            view?.isEnabled = false
                            this.bean.currentDisplay = 1
                            setCurrentGenealogy(this.bean.guid)
                        }
                    }
                })
            }
        }
    }
    /**
     * Shows a wait dialog on the current activity when there is one and asks the repository to
     * store guid as the default. It closes the dialog when the callback returns, whatever the
     * result.
     */
    private fun setCurrentGenealogy(guid: String) {
        val loginActivity: Activity? = App.instance.currentActivity
        if (loginActivity != null) WaitHelper.showDialog(loginActivity)
        App.instance.dbRepository().setDefaultGenealogy(guid,object : DataCallback<Any> {
            override fun onResult(`object`: Any?) {
                WaitHelper.dismiss()
            }
        })
    }

}
