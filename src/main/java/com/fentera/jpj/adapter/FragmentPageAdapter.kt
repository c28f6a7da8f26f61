/*
 * Gives ViewPager2 the caller's prebuilt fragments by position; createFragment returns the stored
 * instance each time rather than building a new one.
 */
package com.fentera.jpj.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 中固定的一组 Fragment.
 */
class FragmentPageAdapter(activity: FragmentActivity, private val fragments: Array<out Fragment>) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
