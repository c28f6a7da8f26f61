/*
 * Shows a paged, pull-to-refresh list of articles for one channel, chosen by a guid passed in the
 * arguments, and plays article videos inline through one GSYVideoHelper. newInstance stores the
 * guid, handleArguments reads it back, and initData hands a page loader that uses it to
 * LoadMoreWrapper. initView builds the helper and its option builder, so releaseSmallVideo,
 * updateSmallVideoPosition and onDestroy need it to have run first. Tapping a video button sets
 * the helper's position and tag, and each scroll then decides whether that video shrinks to a
 * small floating window or returns to its row.
 */
package com.fentera.jpj.module.home.find

import android.graphics.Point
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.wrapper.LoadMoreWrapper
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer

@Page(layoutId = R.layout.refresh_load)
class FindMessageFragment : BaseFragment() {
    private var adapter: FindDemoAdapter = FindDemoAdapter()
    lateinit var smallVideoHelper: GSYVideoHelper
    lateinit var gsySmallVideoHelperBuilder: GSYVideoHelper.GSYVideoHelperBuilder
    var guid: String? = null
    /**
     * Visible-row range cached by updateSmallVideoPosition and read again by the quit-small-window
     * callback, so both judge visibility against the same last scroll.
     */
    var firstVisiblePosition = 0
    var lastVisiblePosition = 0
    private var wrapper: LoadMoreWrapper<FindArticle>? = null

    override fun initData() {
        super.initData()
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
        // The guid is force-unwrapped, so a fragment created without a "guid" argument throws here
        // when the first page loads; index and callback come from the wrapper unchanged.
        wrapper = LoadMoreWrapper.create(recycler, adapter, refresh) { index, callback ->
            Net.instance.requestFindArticleListByGuidChanll(guid!!, index, callback)
        }
    }

    /**
     * Stops the video of this channel and loads its first page again.
     */
    fun reload() {
        releaseSmallVideo()
        wrapper?.startRefresh()
    }

    fun releaseSmallVideo() {
        // A negative play position means no video is bound to a row, so there is nothing to
        // release.
        if (smallVideoHelper.playPosition < 0) {
            return
        }
        smallVideoHelper.gsyVideoPlayer.release()
        smallVideoHelper.releaseVideoPlayer()
        // Rebinding every row lets the row that held the player redraw without it.
        adapter.notifyDataSetChanged()
    }

    fun updateSmallVideoPosition() {
        // Scroll events while the fragment is not resumed leave the video and the cached range
        // untouched.
        if (!isResumed) {
            return
        }
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        firstVisiblePosition = (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        lastVisiblePosition = (recycler.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        if (smallVideoHelper.playPosition >= 0) {
            // Only videos started by this fragment's button handler carry the tag "FindAdapter",
            // so others are ignored.
            if (smallVideoHelper.playTAG == "FindAdapter") {
                val position = smallVideoHelper.playPosition
                if (position < firstVisiblePosition || position > lastVisiblePosition) {
                    // Shrinks only once, and never while the video is already small or in full
                    // screen.
                    if (!smallVideoHelper.isSmall && !smallVideoHelper.isFull) {
                        // The window is 150dp wide with a 960:544 shape; at a density of 2 the
                        // width is 300px and the height 300 × 544 / 960 = 170px.
                        val size = CommonUtil.dip2px(activity, 150f)
                        smallVideoHelper.showSmallVideo(Point(size, (size * 544f / 960).toInt()), false, true)
                    }
                } else {
                    if (smallVideoHelper.isSmall) {
                        smallVideoHelper.smallVideoToNormal()
                    }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        smallVideoHelper = GSYVideoHelper(activity, NormalGSYVideoPlayer(activity))
        smallVideoHelper.setFullViewContainer(activity!!.findViewById<FrameLayout>(R.id.video_full_container))
        gsySmallVideoHelperBuilder = GSYVideoHelper.GSYVideoHelperBuilder()
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(SpacingDecoration(0,
                UISizeTool.dpToPx(activity!!,
                        6f), true))
        adapter.setSmallVideoHelper(smallVideoHelper)
        gsySmallVideoHelperBuilder
                .setHideStatusBar(true)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setShowFullAnimation(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // When the small window is closed, the player is released only if its row is
                    // still outside the cached visible range.
                    override fun onQuitSmallWidget(url: String?, vararg objects: Any) {
                        super.onQuitSmallWidget(url, *objects)
                        if (smallVideoHelper.playPosition >= 0) {
                            val currentPlayPosition = smallVideoHelper.playPosition
                            if (smallVideoHelper.playTAG == "FindAdapter" && (currentPlayPosition < firstVisiblePosition || currentPlayPosition > lastVisiblePosition)) {
                                smallVideoHelper.releaseVideoPlayer()
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                })
        // The child-click handler later sets title and URL on this same builder object before
        // startPlay.
        smallVideoHelper.setGsyVideoOptionBuilder(gsySmallVideoHelperBuilder)
    }

    override fun onDestroy() {
        super.onDestroy()
        smallVideoHelper.releaseVideoPlayer()
    }

    override fun handleArguments(arguments: Bundle) {
        super.handleArguments(arguments)
        guid = arguments.getString("guid")
    }

    override fun bindListeners() {
        super.bindListeners()
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val article = this@FindMessageFragment.adapter.getItem(position)
            // Items of type 2 do nothing on a row tap; every other item opens FindWebActivity with
            // its guid.
            if (article?.itemType == 2) {

            } else {
                FindWebActivity.start(activity!!, article?.guid)
            }

        })
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = this@FindMessageFragment.adapter.getItem(position)
            if (view.id == R.id.btnVideoControl) {
                // Rows are rebound before the new position and tag are set; the tag "FindAdapter"
                // is what updateSmallVideoPosition and the quit callback check.
                this@FindMessageFragment.adapter.notifyDataSetChanged()
                smallVideoHelper.setPlayPositionAndTag(position, "FindAdapter")
                gsySmallVideoHelperBuilder
                        .setVideoTitle(item?.title)
                        .setUrl(item?.videoUrl)
                smallVideoHelper.startPlay()
            }
        })
        // Every scroll step re-checks whether the playing row is still on screen.
        requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateSmallVideoPosition()
            }
        })
    }

    companion object {
        /**
         * Stores the guid under the "guid" key that handleArguments reads.
         */
        fun newInstance(guid: String): FindMessageFragment {
            val fragment = FindMessageFragment()
            val args = Bundle()
            args.putString("guid", guid)
            fragment.arguments = args
            return fragment
        }
    }
}
