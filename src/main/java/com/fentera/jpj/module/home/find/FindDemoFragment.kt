/*
 * Builds the Find page. loadData fetches the home data, keeps its banners for click handling and
 * turns its tabs into a ViewPager of FindMessageFragment pages, one per tab guid. A page-change
 * listener reloads every page when the user drags near a page edge, and isAnyPageFullScreen asks
 * each page's video helper to back out of full screen. Both reach the pages through the pager's
 * FindPagerAdapter, so they do nothing until setupTabs has installed it.
 */
package com.fentera.jpj.module.home.find

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.repository.entity.ResultBean
import com.youth.banner.listener.OnBannerListener
import com.fentera.jpj.adapter.FindPagerAdapter
import com.fentera.jpj.callback.DataCallback

@Page(
    layoutId = R.layout.n_fragment_find,
    topStatusBarFull = true
)
open class FindDemoFragment : BaseFragment(), OnBannerListener {

    var banners: List<FindBanner>? = null


    private fun setupTabs(findTabArray: List<FindTab>) {
        // A limit equal to the tab count keeps every page alive once created.
        requireView().findViewById<ViewPager>(R.id.findViewPager)
            .offscreenPageLimit = findTabArray.size
        requireView().findViewById<ViewPager>(R.id.findViewPager)
            .adapter = FindPagerAdapter(
            fm = childFragmentManager,
            fragments = findTabArray.map { tab: FindTab ->
                FindMessageFragment.newInstance(tab.guid!!)
            },
            titles = findTabArray.map { tab: FindTab ->
                tab.name ?: ""
            }
        )

        requireView().findViewById<TabLayout>(R.id.findTabLayout)
            .tabMode = if (findTabArray.size <= 4) {
            TabLayout.MODE_FIXED
        } else {
            TabLayout.MODE_SCROLLABLE
        }
        requireView().findViewById<TabLayout>(R.id.findTabLayout)
            .setupWithViewPager(requireView().findViewById(R.id.findViewPager))
    }

    fun reloadPageFragments() {
        val pager = requireView().findViewById<ViewPager>(R.id.findViewPager)
        val adapter = pager.adapter as? FindPagerAdapter
        adapter?.apply {
            for (i in 0 until count) {
                // The cast assumes every adapter page is a FindMessageFragment, as setupTabs
                // creates them.
                val fragment = getFragment(i) as FindMessageFragment
                fragment.reload()
            }
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        requireView().findViewById<ViewPager>(R.id.findViewPager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                // Trace: for offsets rising 0.75, 0.85, 0.9, the first branch fires at 0.9 (the
                // last offset 0.85 is above 0.8 and still rising). That sets reloadPending, and
                // since 0.9 > 0.8 the pages reload at once. Falling below 0.2 works the same way.
                // Reload then stays disarmed until an offset of exactly 0 or 1 rearms it, so it
                // fires at most once between rearms.
                var lastOffset = 0f
                var armed = true
                var reloadPending = false
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    if (armed && lastOffset > 0.8f && positionOffset - lastOffset > 0) {
                        reloadPending = true
                        armed = false
                    } else if (armed && lastOffset < 0.2f && positionOffset - lastOffset < 0) {
                        reloadPending = true
                        armed = false
                    } else if (positionOffset.equals(0f) || positionOffset.equals(1f)) {
                        armed = true
                    }
                    if ((positionOffset > 0.8f || positionOffset < 0.2f) && reloadPending) {
                        reloadPending = false
                        reloadPageFragments()
                    }
                    lastOffset = positionOffset
                }
            }
        )
    }

    fun isAnyPageFullScreen(): Boolean {
        val pager = requireView().findViewById<ViewPager>(R.id.findViewPager)
        val adapter = pager.adapter as? FindPagerAdapter
        adapter?.apply {
            for (i in 0 until count) {
                val fragment = getFragment(i) as FindMessageFragment
                // Stops at the first page whose backFromFull() returns true; later pages are not
                // asked.
                if (fragment.smallVideoHelper.backFromFull()) {
                    return true
                }
            }
        }
        return false
    }


    override fun loadData() {
        super.loadData()
        FindDataHandler.fetchFindData(object : DataCallback<ResultBean<FindHomeData>>{
            override fun onResult(t: ResultBean<FindHomeData>?) {
                //处理banner 集合
                t?.data?.banners?.let {
                    updateBanners(it)
                    banners = it
                }

                //处理tabs 集合
                t?.data?.tabs?.let {
                    setupTabs(it)
                }
            }
        })
    }


    private fun updateBanners(banners: List<FindBanner>) {
    }


    override fun OnBannerClick(position: Int) {
        // Before the banners load, the guid passed is null.
        FindWebActivity.start(activity!!, banners?.get(position)?.guid)
    }

    override fun onResume() {
        super.onResume()

        // Forces a refetch at the next resume until banners hold at least one entry.
        if (banners.isNullOrEmpty()) setForceRefresh(true)
    }

}
