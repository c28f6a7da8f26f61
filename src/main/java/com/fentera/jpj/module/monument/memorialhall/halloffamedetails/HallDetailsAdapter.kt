package com.fentera.jpj.module.monument.memorialhall.halloffamedetails

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fentera.jpj.module.monument.memorialhall.recommend.MemorialRecommendFragment

/**
 * 纪念馆详情的翻页：每个已加载的馆一页 MemorialRecommendFragment. A hall not loaded yet is an
 * empty placeholder bean (no guid) and shows an empty page; once its bean is in the list (or a new
 * bean of a hall fetched again), the page gets a new id, so notifyItemChanged replaces the page.
 * A family hall (type familyMuseum) is shown from familyBean, the other halls from recommendBean
 * with their frame type.
 */
class HallDetailsAdapter(
    activity: FragmentActivity,
    private val familyList: List<FamilyBean>,
    private val type: String?,
    private val frameType: String?
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = familyList.size

    override fun createFragment(position: Int): Fragment {
        val bean = familyList[position]
        if (bean.guid == null) return Fragment()
        return if (type == HallDetailsActivity.TYPE_FAMILY_MUSEUM) {
            MemorialRecommendFragment(familyBean = bean, type = type)
        } else {
            MemorialRecommendFragment(recommendBean = bean, recomendType = frameType, type = type)
        }
    }

    // Placeholders get negative ids, loaded halls the id of their bean.
    override fun getItemId(position: Int): Long =
        if (familyList[position].guid == null) -1L - position else System.identityHashCode(familyList[position]).toLong()

    override fun containsItem(itemId: Long): Boolean = familyList.indices.any { getItemId(it) == itemId }
}
