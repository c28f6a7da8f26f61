/*
 * Hosts two user lists in a ViewPager, friends at page 0 and family at page 1, kept in step with a
 * two-button RadioGroup. initView builds the pager and starts pinyin setup on a worker thread.
 * bindListeners wires each control to drive the other, and selectFamilyTab lets outside code
 * switch to the family tab.
 */
package com.fentera.jpj.module.home.friend

import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.github.promeg.pinyinhelper.Pinyin
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.user_list.UserListFragment
import com.fentera.jpj.adapter.FindPagerAdapter
import com.fentera.jpj.module.user_list.UserListType

@Page(layoutId = R.layout.n_fragment_friends, topStatusBarFull = true)
class FriendFragment : BaseFragment() {

    /**
     * Created along with the fragment, before any view exists, and reused as page 0 of the pager.
     */
    val userListFragment = UserListFragment.newInstance(UserListType.FRIEND)

    override fun initView() {
        super.initView()
        // 在后台线程中调用拼音库
        App.instance.executors.workerThread.execute {
            Pinyin.init(Pinyin.newConfig())
        }
        val viewPager = requireView().findViewById<ViewPager>(R.id.friendViewPager)
        // The list order sets the page indices the listeners below depend on: 0 is friends, 1 is
        // family.
        val adapter = FindPagerAdapter(childFragmentManager, arrayListOf(
                userListFragment,
                UserListFragment.newInstance(UserListType.FAMILY)))
        viewPager.adapter = adapter
    }

    override fun bindListeners() {
        super.bindListeners()
        requireView().findViewById<RadioGroup>(R.id.rgFriendGroup).setOnCheckedChangeListener { group, checkedId ->
            requireView().findViewById<ViewPager>(R.id.friendViewPager).setCurrentItem(if (checkedId == R.id.rbListFriend) 0 else 1, true)
        }
        requireView().findViewById<ViewPager>(R.id.friendViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Any page other than 1 checks the friend button.
                requireView().findViewById<RadioGroup>(R.id.rgFriendGroup).check(if (position == 1) R.id.rbListFamily else R.id.rbListFriend)
            }

        })
    }

    fun selectFamilyTab() {
        // Does nothing when the fragment is not added. Otherwise, checking the family button fires
        // the RadioGroup listener, which scrolls the pager to page 1.
        if (isAdded)
            requireView().findViewById<RadioGroup>(R.id.rgFriendGroup).check(R.id.rbListFamily)
    }
}
