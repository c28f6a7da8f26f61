/*
 * Shows a tab strip over a ViewPager. The first two pages are a deceased-user list and the
 * recommend hall page, and one page is added for each memorial hall the server returns. initView
 * pushes the header below the status bar and then requests the hall list. The adapter, starting
 * page and tab strip are wired only inside that response. Page changes start music on the
 * recommend page at index 1 and stop it on every other page, both through memorialFragment.
 */
package com.fentera.jpj.module.monument.memorialhall

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.monument.memorialhall.celebrity.MemorialCelebrityFragment
import com.fentera.jpj.module.user_list.UserListFragment
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.fentera.jpj.adapter.FindPagerAdapter
import com.fentera.jpj.module.user_list.UserListType
import kotlinx.android.synthetic.main.activity_memorial_hall.*

@Page(layoutId = R.layout.activity_memorial_hall)
class MainMemorialHallFragment : BaseFragment() {
    var statusBarHeight = 0
    // Runs in parallel with fragments: title i labels fragment i. Both start with two entries and
    // grow together in the hall-list response.
    var tabTitles = mutableListOf<String>("家族", "推荐")
    var memorialFragment = MemorialHallFragment()
    var fragments: MutableList<BaseFragment> = mutableListOf<BaseFragment>(
            UserListFragment.newInstance(UserListType.DECEASED), memorialFragment)

    companion object {
        const val HALL_ID_CELEBRITY = "86b1847def3711e99ae19c5c8e7b8156"
        const val HALL_ID_MARTYR = "9a3c91e6ef3711e99ae19c5c8e7b8156"
        const val HALL_ID_EVENT = "a4ca8383ef3711e99ae19c5c8e7b8156"
    }
    
    // Called on page selection. It plays only when the recommend page at index 1 is showing; on
    // any other page it returns without touching playback.
    fun playCurrentRecommendMusic() {
        if (mViewPager.currentItem != 1) return
        memorialFragment.playCurrentRecommend()
    }

    fun stopMemorialMusic() {
        memorialFragment.stopAutoPlay()
    }

    override fun initView() {
        super.initView()
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        val param = RelativeLayout.LayoutParams(-1, -2)
        var resourceId =
                activity?.resources?.getIdentifier("status_bar_height", "dimen", "android");
        // If the activity is null or the dimen lookup returns 0, statusBarHeight stays 0 and the
        // header gets no top margin.
        if (resourceId != null && resourceId > 0) {
            statusBarHeight = activity?.resources!!.getDimensionPixelSize(resourceId);
        }
        param.topMargin = statusBarHeight
        relative.layoutParams = param
        Net.instance.getMemorialHallList(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<MemorialHallBean>>>() {
            override fun success(result: ResultBean<List<MemorialHallBean>>?) {
                super.success(result)
                result?.data?.forEach {
                    tabTitles.add(it.name ?: "没有数据")
                    fragments.add(MemorialCelebrityFragment.newInstance(it.guid))
                }

                // The adapter is set only on success. Until then mViewPager has no pages and
                // smartTab is not bound to it.
                mViewPager.adapter = FindPagerAdapter(childFragmentManager, fragments, tabTitles)
                // Keeps up to five pages on each side of the current one alive, so hall pages are
                // not recreated while swiping.
                mViewPager.offscreenPageLimit = 5
                var index = 1
                // Opens on the recommend tab rather than the first tab.
                mViewPager.currentItem = index

                smartTab.setViewPager(mViewPager)
            }
        }))

        smartTab.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (mViewPager.currentItem == 1)
                    playCurrentRecommendMusic()
                else stopMemorialMusic()
                // Restyles every tab, then the selected one. The cast assumes each tab view from
                // smartTab is a TextView.
                for (index in 0 until fragments.size) {
                    val tab = smartTab.getTabAt(index) as TextView
                    styleTab(tab, false, index)
                }

                val tab = smartTab.getTabAt(position) as TextView
                styleTab(tab, true, position)
            }


        });
    }

    // Sets the text size and colour of one tab. activity!! requires the fragment to be attached
    // when it is called.
    fun styleTab(tab: TextView, select: Boolean, position: Int) {
        if (select) {
            tab.textSize = 16f
            tab.setTextColor(ContextCompat.getColor(this.activity!!, R.color.white))
        } else {
            tab.textSize = 16f
            tab.setTextColor(ContextCompat.getColor(this.activity!!, R.color.white))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
