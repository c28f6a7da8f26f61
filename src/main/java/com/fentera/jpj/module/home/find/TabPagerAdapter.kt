/*
 * Pages the find channels: position i shows the fragment for ids[i] under titles[i], so the two
 * lists must line up by index.
 */
package com.fentera.jpj.module.home.find

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 发现页的文章频道：每个频道 id 一页 FindMessageFragment，标题与 id 按序号对应。
 */
class TabPagerAdapter(
    fm: FragmentManager,
    private val titles: List<String>,
    private val ids: MutableList<String>,
    activity: Activity
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The count comes from ids, so titles needs at least as many entries.
     */
    override fun getCount(): Int = ids.size

    override fun getItem(position: Int): Fragment = FindMessageFragment.newInstance(ids[position])

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
