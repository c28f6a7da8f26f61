/*
 * Shows recommended memorial entries in a ViewPager2, requested two at a time, and plays the
 * selected entry's background music while autoPlayEnabled is set. initView fetches a server switch
 * into the shared companion flag, and only after that loads page 1. Further pages load from the
 * scroll callback once the last item is reached. Pull-to-refresh resets to page 1 and replaces the
 * list. page, hasMore and loadingMore are shared by these three request paths and change only
 * inside responses, while the parent fragment drives playback through playCurrentRecommend and
 * stopAutoPlay.
 */
package com.fentera.jpj.module.monument.memorialhall

import android.view.View
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.base.BaseMusicActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.FamilyBean
import com.fentera.jpj.module.monument.memorialhall.recommend.MemorialRecommendFragment
import com.fentera.jpj.repository.entity.PageModel
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import kotlinx.android.synthetic.main.latyout_memorial_hall.*

@Page(layoutId = R.layout.latyout_memorial_hall, statusTransparent = true)
class MemorialHallFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    // playCurrentRecommend sets it to true and stopAutoPlay sets it to false. initView gives it
    // its first value from the host activity.
    var autoPlayEnabled = false
    // Backs the adapter directly. Every change to it is followed by notifyDataSetChanged.
    private val recommendFragments = mutableListOf<MemorialRecommendFragment>()
    private lateinit var adapter: RecommendPagerAdapter
    // The next page number to request. It starts at 1 and moves forward only when a response
    // reports hasMore.
    var page = 1
    var total = 0
    var hasMore = false
    // Set while a load-more request is in flight, so repeated scroll callbacks do not send
    // duplicates.
    var loadingMore = false

    fun stopAutoPlay() {
        autoPlayEnabled = false
        BaseMusicActivity.pauseCurrentMusic(activity)
    }

    fun playCurrentRecommend() {
        // Requires initView to have run, because adapter is lateinit. With no items it returns and
        // leaves autoPlayEnabled unchanged.
        if (adapter.itemCount == 0) return
        autoPlayEnabled = true
        val fragment = adapter.getFragment(mViewPager2.currentItem)
        // The cast holds because only MemorialRecommendFragment instances are ever added to
        // recommendFragments.
        playBean((fragment as MemorialRecommendFragment).recommendBean)
    }

    companion object {
        /**
         * Stored in the companion, so it is shared by every instance. It is true only when the
         * switch request returned 1.
         */
        private var sRecommendEnabled = false

        fun isRecommendEnabled() = sRecommendEnabled

        fun setRecommendEnabled(enabled: Boolean) {
            sRecommendEnabled = enabled
        }
    }

    private fun playBean(recommendBean: FamilyBean?) {
        // A paused bean stops playback instead of starting it. A null bean passes null guid and
        // music to playMusic.
        if(recommendBean?. isPause == true) {
            BaseMusicActivity.pauseCurrentMusic(activity)
        } else {
            BaseMusicActivity.playMusic(activity,recommendBean?.guid,recommendBean?.backgroundMusic)
        }

    }

    override fun initView() {
        super.initView()
        // Inside MainActivity auto play starts off until the parent calls playCurrentRecommend; in
        // any other host it starts on.
        autoPlayEnabled = activity !is MainActivity
        hallRefresh.setOnRefreshListener(this)
        hallRefresh?.setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.colorAccent))
        hallRefresh.setOnChildScrollUpCallback(object : SwipeRefreshLayout.OnChildScrollUpCallback {
            // Reporting that the child can scroll up on every item but the first means
            // pull-to-refresh can start only on item 0.
            override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                return mViewPager2.currentItem != 0
            }
        })
        adapter = RecommendPagerAdapter(activity!!, recommendFragments)
        mViewPager2.adapter = adapter

        // The first list request is nested here, so it is sent only after the switch succeeds,
        // whatever value the switch returns.
        Net.instance.getRecommendSwitch(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Int>>() {
            override fun success(result: ResultBean<Int>?) {
                super.success(result)
                setRecommendEnabled(result?.data == 1)
                // Page size is 2. page advances only when the server reports a next page. For
                // example, if page 1 has hasMore true, page becomes 2 and the next request
                // asks for page 2.
                Net.instance.getRecommendList(page, 2, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<PageModel<FamilyBean>>>() {
                    override fun success(result: ResultBean<PageModel<FamilyBean>>?) {
                        super.success(result)
                        // Keeps the previous total if data or total is null.
                        result?.data?.total?.let { total = it }
                        result?.data?.apply {
                            this.list?.let {
                                val recommendBeans = it.map {
                                    MemorialRecommendFragment(it)
                                }
                                recommendFragments.addAll(recommendBeans)
                                adapter.notifyDataSetChanged()
                                // Needs hasMore to be non-null whenever the list is non-null,
                                // because of the !!.
                                this@MemorialHallFragment.hasMore = this.hasMore!!
                                if (this.hasMore!!) page++

                            }
                        }
                    }
                }))

            }
        }))


        mViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                // A scroll callback on the last item requests more while hasMore is true.
                // hasMore and page change only when a response arrives, so loadingMore stays set
                // until then and the callbacks before it ask for nothing.
                if (adapter.itemCount -1 == position) {
                    //集合的最后一个,有更多
                    if (hasMore && !loadingMore) {
                        // Set before sending the request, and cleared in complete().
                        loadingMore = true
                        Net.instance.getRecommendList(page, 2, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<PageModel<FamilyBean>>>() {
                            override fun complete() {
                                super.complete()
                                loadingMore = false
                            }

                            override fun success(result: ResultBean<PageModel<FamilyBean>>?) {
                                super.success(result)
                                result?.data?.apply {
                                    this.list?.let {
                                        val recommendBeans = it.map {
                                            MemorialRecommendFragment(it)
                                        }
                                        recommendFragments.addAll(recommendBeans)
                                        // After appending, the current item's music is replayed if
                                        // auto play is on.
                                        adapter.notifyDataSetChanged()
                                        this@MemorialHallFragment.hasMore = this.hasMore!!
                                        if (this.hasMore!!) page++
                                        if (autoPlayEnabled) playCurrentRecommend()
                                    }
                                }
                            }
                        }))

                    }
                }
            }

            // position位置没有滑动完成移动
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Plays the newly selected entry's music only while autoPlayEnabled; otherwise
                // selection leaves playback unchanged.
                if (autoPlayEnabled) {
                    val fragment = adapter.getFragment(position)
                    playBean((fragment as MemorialRecommendFragment).recommendBean)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Refresh restarts paging. For example, after pages 1 and 2 page is 3; refresh requests
        // page 1, and page becomes 2 if that response has hasMore.
        page = 1
        Net.instance.getRecommendList(page, 2, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<PageModel<FamilyBean>>>() {
            override fun success(result: ResultBean<PageModel<FamilyBean>>?) {
                super.success(result)
                // The spinner is cleared only in success.
                hallRefresh.setRefreshing(false)
                result?.data?.total?.let { total = it }
                result?.data?.apply {
                    this.list?.let {
                        val recommendBeans = it.map {
                            MemorialRecommendFragment(it)
                        }
                        // The clear happens inside the list let, so a response without a list
                        // keeps the old items.
                        recommendFragments.clear()
                        recommendFragments.addAll(recommendBeans)
                        adapter.notifyDataSetChanged()
                        this@MemorialHallFragment.hasMore = this.hasMore!!
                        if (this.hasMore!!) page++
                    }
                }
            }
        }))
    }
}
