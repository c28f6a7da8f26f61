package com.fentera.jpj.module.home.genealogy

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fentera.jpj.repository.entity.GenealogyDaoBean

/**
 * A group header of a genealogy list ("我创建的家谱"...), holding its genealogies as sub-rows.
 */
class GenealogyGroupItem(val title: String, private val itemType: Int) :
    AbstractExpandableItem<GenealogyDaoBean>(), MultiItemEntity {
    override fun getItemType(): Int = itemType
}
