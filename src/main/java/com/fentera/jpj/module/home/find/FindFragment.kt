/*
 * Shows a feed as a six-span grid with a header view, paging through Net.instance.getFindList via
 * LoadMoreWrapper and reloading the header's topic data whenever page 1 is requested. initView
 * measures the search box after layout, then installs the grid, item decoration, span lookup,
 * pager, click listeners and scroll listener, so it must run before any scrolling. Scrolling past
 * 48dp calls expandSearch and scrolling back calls collapseSearch. Both share searchExpanded and
 * one searchWidthAnimator. Item taps open a web or detail screen by item type, while the download,
 * history and search buttons only show a toast.
 */
package com.fentera.jpj.module.home.find

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.home.find.detail.FindDetailActivity
import com.fentera.jpj.repository.entity.FindItemBean
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.LogTool
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.wrapper.LoadMoreWrapper

@Page(layoutId = R.layout.n_fragment_two_find, topStatusBarFull = true)
class FindFragment : BaseFragment(), View.OnClickListener {
    /**
     * Created in initView from the host activity; its itemView becomes the adapter header, and the
     * pager calls its loadTopicData on page 1.
     */
    private lateinit var findHeadHolder: FindTopViewHolder
    private var searchExpanded = false // 记录搜索框展开状态
    private var initialSearchWidth = 0f // 初始宽度
    private var targetSearchWidth = 0f // 目标宽度
    /**
     * Shared by expandSearch and collapseSearch; each cancels the running animator before starting
     * its own, so two animations never write the search box width at once.
     */
    private var searchWidthAnimator: ValueAnimator? = null
    private val findAdapter =
        FindAdapter()

    private fun expandSearch() {
        // onScrolled fires for every scroll step, so this flag turns repeated calls into no-ops
        // until the state actually flips.
        if (searchExpanded) return
        LogTool.log("展开搜索")
        searchExpanded = true

        // 获取视图引用
        val searchContainer =
            requireView().findViewById<ConstraintLayout>(R.id.llHeadSearch)
        val titleText = requireView().findViewById<TextView>(R.id.tvTitleFind)


        // 标题淡出动画
        titleText.animate()
            .setDuration(300)
            .alpha(0f)
            .setStartDelay(0)
            .start()

        // 宽度动画
        searchWidthAnimator?.cancel()
        // Runs from the measured width to targetSearchWidth, writing each frame's value back as
        // the container's layout width to force a relayout.
        searchWidthAnimator = ValueAnimator.ofFloat(initialSearchWidth, targetSearchWidth).apply {
            duration = 400 // 动画时长
            addUpdateListener { animator ->
                val width = (animator.animatedValue as Float).toInt()
                val layoutParams = searchContainer.layoutParams.apply {
                    this.width = width
                }
                searchContainer.layoutParams = layoutParams
            }
            // Waits out the 300 ms title fade, so the box only widens once the title is invisible.
            startDelay = 300 // 延迟启动
            start()
        }
    }

    private fun setupScrollListener() {
        // 48dp in pixels, e.g. 144px at density 3.
        val scrollThreshold = UISizeTool.dpToPx(activity!!, 48f) // 滚动阈值
        requireView().findViewById<RecyclerView>(R.id.findRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Uses the total scroll offset rather than dy, so the state follows the list
                // position no matter the scroll direction or speed.
                if (recyclerView.computeVerticalScrollOffset() > scrollThreshold) {
                    expandSearch()
                } else {
                    collapseSearch()
                }
            }
        })
    }

    private fun collapseSearch() {
        if (!searchExpanded) return
        searchExpanded = false
        LogTool.log("缩短搜索")

        // 获取视图引用
        val searchContainer = requireView().findViewById<ConstraintLayout>(R.id.llHeadSearch)
        val titleText = requireView().findViewById<TextView>(R.id.tvTitleFind)

        // 标题淡入动画
        titleText.animate()
            .setDuration(300)
            .alpha(1f)
            .setStartDelay(400) // 延迟启动，等搜索框收缩后再显示
            .start()

        // 宽度动画
        searchWidthAnimator?.cancel()
        // Starts shrinking at once with no delay; the title's 400 ms start delay matches this 400
        // ms duration.
        searchWidthAnimator = ValueAnimator.ofFloat(targetSearchWidth, initialSearchWidth).apply {
            duration = 400 // 动画时长
            addUpdateListener { animator ->
                val width = (animator.animatedValue as Float).toInt()
                val layoutParams = searchContainer.layoutParams.apply {
                    this.width = width
                }
                searchContainer.layoutParams = layoutParams
            }
            start()
        }
    }


    override fun initView() {
        super.initView()
        // 初始化尺寸参数
        requireView().findViewById<ConstraintLayout>(R.id.llHeadSearch).post {
            initialSearchWidth = requireView().findViewById<ConstraintLayout>(R.id.llHeadSearch).width.toFloat()
            // Widens the box to reach 10dp short of its left edge's current position measured from
            // the start, e.g. left 40px, width 200px and 10dp = 30px give 40 + 200 − 30 = 210px.
            targetSearchWidth =
                (requireView().findViewById<ConstraintLayout>(R.id.llHeadSearch).left + requireView().findViewById<ConstraintLayout>(
                    R.id.llHeadSearch
                ).width).toFloat() - UISizeTool.dpToPx(
                    activity!!,
                    10f
                )

            // 设置搜索框位置（右侧对齐）
            val layoutParams =
                requireView().findViewById<ConstraintLayout>(R.id.llHeadSearch).layoutParams as FrameLayout.LayoutParams
            // With gravity END, a right margin equal to the old left margin keeps the box in place
            // and makes it grow toward the left.
            layoutParams.marginEnd =
                requireView().findViewById<ConstraintLayout>(R.id.llHeadSearch).left
            layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            requireView().findViewById<ConstraintLayout>(R.id.llHeadSearch).layoutParams = layoutParams
        }

        // Six spans let items take different widths through the span size lookup below.
        requireView().findViewById<RecyclerView>(R.id.findRecyclerView).layoutManager = GridLayoutManager(
            context, 6
        )

        findHeadHolder =
            activity?.let { FindTopViewHolder(it) }!!
        findAdapter.addHeaderView(findHeadHolder.itemView)
        requireView().findViewById<RecyclerView>(R.id.findRecyclerView).adapter = findAdapter
        requireView().findViewById<RecyclerView>(R.id.findRecyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacingDp = 10f // 设为类成员变量
            private val spacingPx = UISizeTool.dpToPx(activity!!, spacingDp).toFloat() // 预先计算像素值
            override fun getItemOffsets(
                outRect: Rect,
                childView: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, childView, parent, state)

                val position = parent.getChildAdapterPosition(childView)
                // getChildAdapterPosition counts header rows, so they are removed to index into
                // getData().
                val dataPosition =
                    position - findAdapter.getHeaderLayoutCount() // 考虑BaseQuickAdapter的Header偏移

                // 边界检查：确保 dataPosition 有效，且是 0 类型
                if (dataPosition < 0 || dataPosition >= findAdapter.getData().size) return
                val type = (findAdapter.getData()[dataPosition] as FindItemBean).type
                // Past this check, column parity is counted by subtracting the number of
                // non-type-0 items, as if all of them come before the type-0 items; e.g. 2 other
                // items then type-0 items at data positions 2, 3, 4 give 0, 1, 2, so positions 2
                // and 4 are left, 3 is right.
                if (type != 0) return // 只处理 0 类型的两列布局

                // 在两列布局中，使用 dataPosition 判断左右列
                val isLeftColumn = (dataPosition - (findAdapter.data.size - findAdapter.data.filter { (it as FindItemBean).type == 0 }.size)) % 2 == 0

                // 根据左右列设置不同的左右边距
                outRect.left = (spacingPx / (if (isLeftColumn) 1f else 4f)).toInt()
                // The outer side gets the full spacing and the inner side a quarter, e.g. 30px
                // spacing gives a left item 30/7 and a right item 7/30, with 15px below each.
                outRect.right = (spacingPx / (if (isLeftColumn) 4f else 1f)).toInt()
                outRect.bottom = (spacingPx / 2).toInt()
            }
        })
        // The span count for each item comes from getLayoutType out of the grid's six spans, e.g.
        // 3 would put two items per row.
        findAdapter.setSpanSizeLookup { _, position ->
            val findBean = findAdapter.getItem(position) as FindItemBean?
            findBean!!.getLayoutType()
        }

        // The wrapper supplies the page number and a callback; getFindList hands its result back
        // through that callback.
        LoadMoreWrapper.create(
            requireView().findViewById<RecyclerView>(R.id.findRecyclerView),
            findAdapter,
            requireView().findViewById<SwipeRefreshLayout>(R.id.findRefresh),
        ) { page, callback ->
            if (page == 1) {
                // Only a first-page load, such as a pull to refresh, reloads the header.
                findHeadHolder.loadTopicData()
            }
            Net.instance
                .getFindList(page = page, callback = callback)
        }
        requireView().findViewById<ImageView>(R.id.ivDownload).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivHistory).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.llHeadSearch).setOnClickListener(this)
        setupScrollListener()
    }

    override fun onClick(v: View?) {
        // All three buttons currently show the same toast; other ids fall through and do nothing.
        when (v?.id) {
            R.id.ivDownload -> {
                ToastUtils.show("敬请期待！")
            }

            R.id.ivHistory -> {
                ToastUtils.show("敬请期待！")
            }

            R.id.llHeadSearch -> ToastUtils.show("敬请期待！")
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        // Dispatches on itemType, not the type field used by the decoration: 0 opens
        // FindWebActivity with the guid, 2 opens FindDetailActivity with title, video URL and
        // cover image, and any other value does nothing.
        findAdapter.setOnItemClickListener { adapter, view, position ->
            val findBean = findAdapter.data[position] as FindItemBean
            when (findBean.itemType) {
                0 -> FindWebActivity.start(activity!!, (findAdapter.data[position] as FindItemBean).guid)
                2 -> FindDetailActivity.start(
                    activity!!,
                    findBean.title,
                    findBean.videoUrl,
                    findBean.titleImage
                )
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
