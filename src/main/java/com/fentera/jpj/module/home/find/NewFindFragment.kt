/*
 * Builds a discovery screen with a collapsing header, a topic banner, a grid of applet shortcuts
 * and a tabbed pager, all wired up in initView. initView sets the status-bar margin and the banner
 * size, and measures the search box after layout. It attaches app bar offset listeners that
 * collapse or expand the header and gate pull-to-refresh. It then sends three network requests
 * whose success callbacks fill the banner, the applet grid and the tabs. Pulling to refresh reruns
 * initView, so each listener it adds is kept in a field and removed before it is added again.
 * Mostly horizontal drags on the banner or pager turn refreshing off until the gesture ends.
 */
package com.fentera.jpj.module.home.find

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.FlutterNativeActivity
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.find.AppletConfigBean
import com.fentera.jpj.module.find.dynamic.DynamicActivity
import com.fentera.jpj.module.find.dynamic.detail.DynamicDetailActivity
import com.fentera.jpj.module.find.dynamic.topicdetail.TopicDetailActivity
import com.fentera.jpj.module.find.dynamic.userhome.UserHomeActivity
import com.fentera.jpj.module.relationship.RelationshipCalActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader
import com.fentera.jpj.repository.entity.FindTabBean
import com.fentera.jpj.repository.entity.FindBean
import kotlinx.android.synthetic.main.find.*
import kotlin.math.abs

@Page(layoutId = R.layout.find)
class NewFindFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Top margin for the header in pixels, read from the platform's status_bar_height dimen in
     * initView; it stays 0 if that resource is not found.
     */
    var statusBarHeight = 0
    /**
     * Records which header state was last applied. The offset listener fires on every scroll step,
     * so this guard lets each animation start only once per crossing of the threshold.
     */
    private var isCollapsed = false
    /**
     * Both widths are measured in initView after layout and stay 0 until then.
     */
    private var expandedSearchWidth = 0f
    private var collapsedSearchWidth = 0f
    /**
     * Position of the previous touch event on the banner or pager. Both views' touch listeners
     * share it, update it on every event and use it to compute move deltas.
     */
    private var lastTouchX = 0
    private var lastTouchY = 0
    /**
     * The three listeners are kept so the next initView call, which runs again on refresh, can
     * remove them before adding new ones instead of stacking duplicates.
     */
    private var tabPageListener: ViewPager.OnPageChangeListener? = null
    private var headerOffsetListener: AppBarLayout.OnOffsetChangedListener? = null
    private var refreshOffsetListener: AppBarLayout.OnOffsetChangedListener? = null
    /**
     * The current width animation. It is cancelled before a new one starts, so a collapse and an
     * expand never write the search box width at the same time.
     */
    private var searchWidthAnimator: ValueAnimator? = null

    /**
     * Fades the title out over 300 ms. After a 300 ms delay, so the fade finishes first, it
     * narrows the search box from the expanded to the collapsed width over 400 ms.
     */
    private fun collapseHeader() {
        if (isCollapsed) return
        isCollapsed = true

        // 隐藏标题文字
        tvTitleFind.animate().setDuration(300).alpha(0f).setStartDelay(0).start()

        // 收缩搜索框宽度
        searchWidthAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(expandedSearchWidth, collapsedSearchWidth).setDuration(400)
        searchWidthAnimator = animator
        // Each frame writes the animated value, truncated to whole pixels, into the layout params;
        // assigning the params back is what triggers the relayout.
        animator.addUpdateListener { animation ->
            val width = (animation.animatedValue as Float).toInt()
            val layoutParams = llHeadSearch.layoutParams
            layoutParams.width = width
            llHeadSearch.layoutParams = layoutParams
        }
        animator.startDelay = 300
        animator.start()
    }

    /**
     * Works in the reverse order of collapseHeader: the search box widens at once over 400 ms, and
     * the title fades in after a 400 ms delay, once the widening is done.
     */
    private fun expandHeader() {
        if (!isCollapsed) return
        isCollapsed = false

        // 显示标题文字
        tvTitleFind.animate().setDuration(300).alpha(1f).setStartDelay(400).start()

        // 扩展搜索框宽度
        searchWidthAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(collapsedSearchWidth, expandedSearchWidth).setDuration(400)
        searchWidthAnimator = animator
        animator.addUpdateListener { animation ->
            val width = (animation.animatedValue as Float).toInt()
            val layoutParams = llHeadSearch.layoutParams
            layoutParams.width = width
            llHeadSearch.layoutParams = layoutParams
        }
        animator.start()
    }

    /**
     * Requests the tab list and, on success, builds the pager from it with titles and ids in the
     * same order. It then links the tab strip and keeps the bold styling in step with the selected
     * page.
     */
    private fun loadTabs() {
        Net.instance
            .loadTabs(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<FindTabBean?>>>(isShowErrMsg = true) {
                override fun success(result: ResultBean<List<FindTabBean?>>?) {
                    super.success(result)
                    val fragmentManager: FragmentManager = childFragmentManager
                    // A null entry or title becomes the text "null" through toString, and a null
                    // data list throws at the !!.
                    val titles = result?.data?.map { it?.title.toString() }?.toMutableList()!!
                    val ids = result?.data?.map { it?.id.toString() }?.toMutableList()!!
                    val tabAdapter = TabPagerAdapter(fragmentManager, titles, ids, activity!!)
                    mViewPager.adapter = tabAdapter
                    // Keeps four pages on each side of the current one alive, so switching among
                    // nearby tabs does not recreate their fragments.
                    mViewPager.offscreenPageLimit = 4
                    mSmartTab.setViewPager(mViewPager)
                    // Removes the page listener left by an earlier load, since a refresh calls
                    // this again on the same pager.
                    tabPageListener?.let { mViewPager.removeOnPageChangeListener(it) }
                    val pageListener = object : ViewPager.OnPageChangeListener {
                        override fun onPageSelected(position: Int) {
                            // 选中的标签加粗
                            for (index in result?.data?.indices!!) {
                                applyTabTypeface(mSmartTab.getTabAt(index) as TextView, index == position)
                            }
                        }

                        override fun onPageScrollStateChanged(state: Int) {}

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    }
                    tabPageListener = pageListener
                    mViewPager.addOnPageChangeListener(pageListener)
                    // 默认第一个标签加粗
                    for (index in result?.data?.indices!!) {
                        applyTabTypeface(mSmartTab.getTabAt(index) as TextView, index == 0)
                    }
                }
            }))
    }

    /**
     * Creates the applet grid right away with an empty list, then fills that same list from the
     * server config. Each flag equal to 1 adds one entry, in the fixed order below, whose action
     * opens a Flutter route or a native activity.
     */
    private fun loadApplets(){
        val appletList=ArrayList<AppletItem>()
        Net.instance
            .loadAppletConfig(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<AppletConfigBean>>(isShowErrMsg = true) {
                override fun success(result: ResultBean<AppletConfigBean>?) {
                    super.success(result)
                    // Any other value, or a missing config, leaves the applet out.
                    if (result?.data?.wannianli==1){
                        appletList.add(AppletItem(
                            R.mipmap.find_wannianli,
                            title = "万年历",
                            action = {
                                FlutterNativeActivity.launch(activity!!, "/new_calendar")
                                return@AppletItem
                            }))
                    }
                    if (result?.data?.shop==1){
                        appletList.add(AppletItem(
                            R.mipmap.ic_find_shop,
                            title = "商城",
                            action = {
                                FlutterNativeActivity.launch(activity!!, "/shopping_mall_homepage")
                                return@AppletItem
                            }))
                    }
                    if (result?.data?.jisuanqi==1){
                        appletList.add(AppletItem(
                            R.mipmap.find_jisuanqi,
                            title = "关系计算",
                            action = {
                                val context: Context = activity!!
                                context.startActivity(Intent(context, RelationshipCalActivity::class.java))
                                return@AppletItem
                            }))
                    }
                    if (result?.data?.read==1){
                        appletList.add(AppletItem(
                            R.mipmap.find_read,
                            title = "阅读",
                            isNew = true,
                            action = {
                                FlutterNativeActivity.launch(activity!!, "/music_page")
                                return@AppletItem
                            }))
                    }
                    if (result?.data?.jiemeng==1){
                        appletList.add(AppletItem(
                            R.mipmap.find_shangcheng,
                            title = "周公解梦",
                            action = {
                                FlutterNativeActivity.launch(activity!!, "/flutter_oneiromancy")
                                return@AppletItem
                            }))
                    }
                    if (result?.data?.dynamic==1){
                        appletList.add(AppletItem(
                            R.mipmap.find_shequ,
                            title = "寻根动态",
                            action = {
                                val context: Context = activity!!
                                context.startActivity(Intent(context, DynamicActivity::class.java))
                                return@AppletItem
                            }))
                    }
                    if (result?.data?.dateConversion==1){
                        appletList.add(AppletItem(
                            R.mipmap.find_zhuanhuanqi,
                            title = "日期转换",
                            action = {
                                FlutterNativeActivity.launch(activity!!, "/date_conversion")
                                return@AppletItem
                            }))
                    }
                    if (result?.data?.jieqi==1){
                        appletList.add(AppletItem(
                            R.mipmap.find_jieqi,
                            title = "节气",
                            action = {
                                FlutterNativeActivity.launch(activity!!, "/festival_solar_terms")
                                return@AppletItem
                            }))
                    }
                    // The adapter and AppletClickListener hold this same list object, so one
                    // notify is enough and click positions line up with the items shown.
                    onAppletAdapter.notifyDataSetChanged()
                }
            })
        )
        // This is assigned right after the request is sent, and the success callback then reaches
        // the adapter through onAppletAdapter. The grid shows four items per row.
        onAppletAdapter=AppletAdapter(activity!!).apply {
            setNewData(appletList)
            setOnItemClickListener(AppletClickListener(appletList))
        }
        findRecyclerView.layoutManager = GridLayoutManager(activity, 4)
        findRecyclerView.adapter = onAppletAdapter
    }

    /**
     * Set only in loadApplets; because it is lateinit, reading it before then throws.
     */
    lateinit var onAppletAdapter:AppletAdapter

    private fun applyTabTypeface(textView: TextView, isSelect: Boolean) {
        textView.typeface = if (isSelect) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    fun dipToPx(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * Runs when the view is first created and again on every pull-to-refresh, so each step here
     * has to tolerate being repeated on the same views.
     */
    override fun initView() {
        super.initView()
        val frameLayoutLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, // 宽度：填充父布局
            ViewGroup.LayoutParams.WRAP_CONTENT // 高度：由内容决定
        )
        // getIdentifier returns 0 when the dimen does not exist, and the safe calls give null when
        // the fragment has no activity; in either case statusBarHeight keeps its previous value.
        val resourceId: Int? =
            activity?.resources?.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId != null && resourceId > 0) {
            statusBarHeight = activity?.resources!!.getDimensionPixelSize(resourceId)
        }
        // 顶部留出状态栏高度
        frameLayoutLayoutParams.topMargin = statusBarHeight
        frameLayout.layoutParams = frameLayoutLayoutParams
        // Posted so the banner already has its measured width; the height becomes 40 percent of
        // it, so a banner 1080 px wide becomes 432 px tall.
        topicBanner.post {
            val params = topicBanner.layoutParams
            val width = topicBanner.width.toDouble()
            params.height = (width * 0.4).toInt()
            topicBanner.layoutParams = params
        }

        // Runs after layout, when the search box has a real width and left edge.
        llHeadSearch.post(Runnable {
            // Width when fully expanded
            expandedSearchWidth = llHeadSearch.width.toFloat()

            // Width when collapsed: right edge position minus 10dp
            val leftX = llHeadSearch.left
            val desiredRightX = leftX + llHeadSearch.width
            collapsedSearchWidth = desiredRightX.toFloat() - dipToPx(requireActivity(), 10f)

            // Re-anchors the box to the right edge with an end margin equal to its left gap, so
            // later width changes move only its left edge.
            val layoutParams = llHeadSearch.layoutParams as FrameLayout.LayoutParams
            layoutParams.marginEnd = llHeadSearch.left
            layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            llHeadSearch.layoutParams = layoutParams
        })

        headerOffsetListener?.let { appBarLayout.removeOnOffsetChangedListener(it) }
        // verticalOffset is 0 when the app bar is fully shown and turns negative as it scrolls
        // away. More than 48 px of scroll collapses the header: -60 gives 60 > 48 and collapses,
        // while -30 expands.
        val headerListener = AppBarLayout.OnOffsetChangedListener { 
            _: AppBarLayout?, verticalOffset: Int ->
            val scrollYOffset = verticalOffset * -1
            if (scrollYOffset > 48) {
                collapseHeader()
            } else {
                expandHeader()
            }
        }
        headerOffsetListener = headerListener
        appBarLayout.addOnOffsetChangedListener(headerListener)

        Net.instance
            .loadTopicBanners(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<FindBean>>>(isShowErrMsg = true) {
                override fun success(result: ResultBean<List<FindBean>>?) {
                    super.success(result)
                    val topicList=result?.data
                    topicBanner
                        .setBannerStyle(1)
                        .setImageLoader(FindTopViewHolder.BannerImageLoader())
                        .setImages(result?.data?.map { it.image })
                        .setBannerAnimation(Transformer.Default)
                        .setBannerTitles(result?.data?.map { it.title })
                        .setDelayTime(3000)
                        .setIndicatorGravity(6)
                        .start()
                    // Type 0 opens the url in the in-app browser, and types 3, 4 and 5 open the
                    // topic, dynamic post or user home by guid. Any other type, or a null item,
                    // does nothing.
                    topicBanner.setOnBannerListener {position:Int->
                        val item=topicList?.get(position)
                        when(item?.type){
                            0->{
                                BrowserActivity.start(activity!!, item?.url)
                            }
                            //话题单独跳转
                            3->{
                                TopicDetailActivity.start(context, item?.guid)
                            }
                            //动态单独跳转
                            4->{
                                DynamicDetailActivity.start(context, item?.guid)
                            }
                            //用户主页单独跳转
                            5->{
                                UserHomeActivity.start(context, item?.guid)
                            }

                        }
                    }
                }
            }))

        refreshOffsetListener?.let { appBarLayout.removeOnOffsetChangedListener(it) }
        // Pull-to-refresh is allowed only while the app bar is fully expanded, at offset 0 or
        // more.
        val refreshListener = AppBarLayout.OnOffsetChangedListener {
            _,
            verticalOffset->
            findRefresh.setEnabled(verticalOffset>=0)
        }
        refreshOffsetListener = refreshListener
        appBarLayout.addOnOffsetChangedListener(refreshListener)
        // A mostly horizontal drag on the banner or pager turns refreshing off, so a swipe is not
        // taken as a pull; lifting or cancelling the gesture turns it back on.
        for(touchView in arrayOf(
            topicBanner,
            mViewPager
        )){
            touchView.setOnTouchListener { v, event ->
                val x = event.x.toInt()
                val y = event.y.toInt()
                if (event.action == MotionEvent.ACTION_MOVE) {
                    // 如果横向位移大于纵向位移，则认为是横向滑动，禁用下拉刷新
                    val deltaX = x - lastTouchX
                    val deltaY = y - lastTouchY
                    // Deltas are measured from the previous event on either view. A move of 20 px
                    // across and 5 px down disables refresh, while 5 px across and 20 px down
                    // enables it.
                    if (abs(deltaX) > abs(deltaY)) {
                        findRefresh.setEnabled(false)
                    } else {
                        findRefresh.setEnabled(true)
                    }
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // The gesture has ended, so pull-to-refresh is allowed again.
                    findRefresh.setEnabled(true)
                }
                // ACTION_DOWN changes nothing except this stored position, which becomes the
                // starting point for the first move.
                lastTouchX = x
                lastTouchY = y
                // Returning false leaves the event unconsumed, so the banner and the pager still
                // scroll and handle clicks themselves.
                false
            }
        }
        for(onClickView in arrayOf(
            llHeadSearch,
            ivDownload,
            ivHistory
        )){
            // All three views show the same toast.
            onClickView.setOnClickListener{Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show()}
        }

        findRefresh.setColorSchemeColors(Color.GREEN)
        findRefresh.setDistanceToTriggerSync(300) // 设置手指在屏幕下拉多少距离会触发下拉刷新
        findRefresh.setSize(20) // 设置圆圈的大小
        // The fragment itself receives refresh callbacks; see onRefresh.
        findRefresh.setOnRefreshListener(this)
        // Applets are requested before tabs, but the two requests are independent and their
        // callbacks may arrive in either order.
        loadApplets()
        loadTabs()
    }

    /**
     * Rebuilds the whole screen and sends all three requests again, then hides the spinner at once
     * instead of waiting for the responses.
     */
    override fun onRefresh() {
        initView()
        // 停止刷新
        findRefresh.setRefreshing(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Loads a banner image with Glide and shows the same placeholder both while loading and on
     * error; it does nothing if context or imageView is null.
     */
    class BannerImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            if (context != null) {
                if (imageView != null) {
                    Glide.with(context).applyDefaultRequestOptions(
                        RequestOptions().placeholder(R.mipmap.empty_find_banner)
                            .error(R.mipmap.empty_find_banner)
                    ).load(path).into(imageView)
                }
            }
        }

    }
}
