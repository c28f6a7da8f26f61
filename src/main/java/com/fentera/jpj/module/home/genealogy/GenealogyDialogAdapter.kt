/*
 * Binds a two-level dialog list of group title rows and genealogy rows. A title row shows an arrow
 * and acts as an accordion: tapping a collapsed group first collapses every expanded group, then
 * expands the tapped one. A genealogy row shows a current-selection marker, a thumbnail, the name,
 * a surname subtitle and a detail button whose icon depends on the role.
 */
package com.fentera.jpj.module.home.genealogy

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fentera.jpj.R
import com.fentera.jpj.constant.GenealogyRole
import com.fentera.jpj.repository.entity.GenealogyDaoBean

import com.fentera.jpj.helper.AppImageLoader

class GenealogyDialogAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(ArrayList()) {

    companion object {
        private const val TYPE_TITLE = 1
        private const val TYPE_ITEM = 2

        /**
         * Public getters expose the private type constants so entities can return matching item
         * types.
         */
        val typeTitle: Int
            get() = TYPE_TITLE

        val typeItem: Int
            get() = TYPE_ITEM
    }

    init {
        addItemType(TYPE_TITLE, R.layout.item_genealogy_category_title)
        addItemType(TYPE_ITEM, R.layout.n_dialog_choose_genealogy_item)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {

        if (helper == null || item == null)
            return

        if (helper.itemViewType == TYPE_TITLE) {
            val title = item as GenealogyGroupItem
            helper.setText(com.netease.nim.uikit.R.id.tvTitle, title.title)
            val imgArrow = helper.getView<ImageView>(R.id.imgArrow)

            // Rotation is recomputed on every bind, so recycled rows show the current expanded
            // state.
            imgArrow.rotation = if (title.isExpanded) 90f else 0f

            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Position is read at click time, because earlier expands or collapses shift
                    // rows after binding.
                    val pos = helper.adapterPosition
                    if ((item as GenealogyGroupItem).isExpanded) {
                        collapse(pos, false)
                    } else {
                        //取消展开的group
                        val expandable = data[pos] as IExpandable<*>
                        // The filters produce a new list, so collapse changing data does not
                        // disturb this iteration.
                        data.filter { it is GenealogyGroupItem }
                            .filter { (it as GenealogyGroupItem).isExpanded }
                            .forEach { collapse(data.indexOf(it as MultiItemEntity), false) }

                        //Expand the clicked group
                        expand(data.indexOf(expandable as MultiItemEntity) + headerLayoutCount, false)
                    }
                }
            })
        } else {
            val bean = item as GenealogyDaoBean
            //当前选择
            helper.setVisible(R.id.tvNow, bean.currentDisplay != null && bean.currentDisplay == 1)
            // Taps on the button go to the adapter's child-click listener.
            helper.addOnClickListener(R.id.btnDetail)
            val imgThumb = helper.getView<ImageView>(R.id.imgThumb)
            AppImageLoader.load(imgThumb, bean.image, bean.type)
            helper.setText(com.netease.nim.uikit.R.id.tvTitle, bean.name)
            val subTitle = String.format("家谱姓氏：%s", bean.surname)
            helper.setText(R.id.tvSubTitle, subTitle)
            //创建者和管理员显示设置
            helper.setImageResource(
                R.id.btnDetail,
                if (GenealogyRole.isCreatorOrManager(bean.role)) R.drawable.n_ic_settings else R.drawable.ic_eye_fill
            )
        }
    }
}
