package com.fentera.jpj.module.monument.memorialhall

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fentera.jpj.module.monument.memorialhall.recommend.MemorialRecommendFragment

/**
 * 推荐纪念馆的竖向翻页：每页一个 MemorialRecommendFragment. The list is the caller's own, so
 * after it changes the caller calls notifyDataSetChanged.
 */
class RecommendPagerAdapter(
    activity: FragmentActivity,
    private val fragments: MutableList<MemorialRecommendFragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    fun getFragment(position: Int): Fragment = fragments[position]

    /**
     * A refresh replaces the fragments, so each page is known by its fragment rather than by its
     * position.
     */
    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()

    override fun containsItem(itemId: Long): Boolean =
        fragments.any { System.identityHashCode(it).toLong() == itemId }
}
