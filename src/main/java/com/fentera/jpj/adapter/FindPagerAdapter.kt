/*
 * Backs a classic ViewPager with a fixed list of fragments that the caller owns, plus an optional
 * title list; both lists are looked up by the same position.
 */
package com.fentera.jpj.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 固定的一组 Fragment 页面，标题可选（与页面按序号对应）。只有当前页面走到 onResume，
 * 所以 BaseFragment 在页面被切换到时才加载数据。
 */
class FindPagerAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>? = null
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Does the same lookup as getItem, for callers that need the page instance itself.
     */
    fun getFragment(position: Int): Fragment = fragments[position]

    /**
     * getOrNull gives no title, rather than an exception, when titles is null or shorter than
     * fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
