/*
 * Shows hall details one per page in a ViewPager2, fetching each hall's detail lazily by the guid
 * list passed in the launching Intent. familyList starts as one empty FamilyBean per guid.
 * loadPage requests an index's detail, onItemLoaded swaps the result in, and the pager gets its
 * adapter only once the page the user opened has arrived. Page changes preload neighbours, and
 * requesting the last index while hasNextPage holds triggers loadNextPage, which appends guids and
 * placeholders in step. loadedPositions keeps an index from being requested twice, and background
 * music follows the selected page through playBean.
 */
package com.fentera.jpj.module.monument.memorialhall.halloffamedetails

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseMusicActivity
import com.fentera.jpj.module.monument.memorialhall.select_bg_and_music.SelectBgActivity
import com.fentera.jpj.repository.entity.PageModel
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.LogTool
import com.fentera.jpj.tool.WaitHelper
import com.xujiaji.happybubble.BubbleDialog

@Page(
    layoutId = R.layout.activity_hall_details,
    statusTransparent = true,
    topStatusBarFull = true
)
class HallDetailsActivity : BaseMusicActivity() {
    var guid: String? = null
    var frameType: String? = null
    private lateinit var adapter: HallDetailsAdapter
    private var currentPosition = 0
    /**
     * Guids of all pages in order; index i here matches index i in familyList, and loadNextPage
     * appends to both by the same count.
     */
    var listGuid: ArrayList<String>? = null
    var extraGuids: ArrayList<String>? = null
    var pendingGuids: ArrayList<String>? = null
    var background: String? = null
    var music: String? = null
    var tag: String? = null
    var selected: FamilyBean? = null
    lateinit var name: String
    var initialPosition = 0
    /**
     * Whether the server has more list pages; seeded from the Intent and replaced by each
     * loadNextPage response's hasMore.
     */
    var hasNextPage = false
    var categoryGuid: String? = null
    /**
     * Server list page last fetched; loadNextPage increments it before requesting and rolls it
     * back on failure.
     */
    var currentPage = 1
    lateinit var type: String
    var lastPosition = 0
    /**
     * One entry per guid; an entry whose guid is null is a placeholder not yet loaded, which
     * onPageSelected uses to decide what to preload.
     */
    private val familyList: MutableList<FamilyBean> = mutableListOf()
    private var firstLoad = true // 标记第一次加载
    /**
     * Indices whose detail is loaded or in flight; see loadPage.
     */
    private val loadedPositions = mutableSetOf<Int>()
    /**
     * Stays false until onItemLoaded attaches the adapter, so selection events raised while the
     * pager is set up do not start music.
     */
    var pageSelected: Boolean = false

    /**
     * Blocks a second loadNextPage request while one is outstanding; cleared in complete whether
     * the request succeeded or failed.
     */
    private var loadingMore = false


    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        guid = arguments.getStringExtra("guid")
        frameType = arguments.getStringExtra("frameType")
        listGuid = arguments.getStringArrayListExtra("listGuid")
        // A missing position extra falls back to 0, and a missing currentPage to 1.
        initialPosition = arguments.getIntExtra("position", 0)
        hasNextPage = arguments.getBooleanExtra("hasNextPage", false)
        categoryGuid = arguments.getStringExtra("categoryGuid")
        currentPage = arguments.getIntExtra("currentPage", 1)
        // Read with !!, so every launch must supply type, or this line throws.
        type = arguments.getStringExtra("type")!!
    }


    private lateinit var helper: BubbleDialog

    override fun initView() {
        super.initView()
        // The wait dialog stays up until a detail request completes; the complete callbacks in
        // loadPage dismiss it.
        WaitHelper.showDialog(this)

        lastPosition = initialPosition
        // A null frameType and each of the three fixed values set their own title; any other value
        // leaves the layout's title unchanged.
        when (frameType) {
            //家族馆
            null -> findViewById<TextView>(R.id.tvTitle).setText("家族馆详情")

            // 名人馆详情
            "86b1847def3711e99ae19c5c8e7b8156" -> findViewById<TextView>(R.id.tvTitle).setText("名人详情")

            // 烈士详情
            "9a3c91e6ef3711e99ae19c5c8e7b8156" -> findViewById<TextView>(R.id.tvTitle).setText("烈士详情")

            // 事件详情
            "a4ca8383ef3711e99ae19c5c8e7b8156" -> findViewById<TextView>(R.id.tvTitle).setText("事件详情")
        }

        // 初始化占位数据
        listGuid?.forEach { _ ->
            familyList.add(FamilyBean())  // 添加占位数据
        }

        //当前加载页的位置
        currentPosition = initialPosition

        //预缓存当前页
        if (listGuid?.size == 1) {
            loadPage(initialPosition)
        } else {
            loadPage(initialPosition)
            // Preloads the neighbours of the opening page: index 0 also loads 1, the last index
            // also loads the one before it, any other index loads both sides. With 10 guids and
            // position 9, pages 9 and 8 are requested.
            when (initialPosition) {
                //如果首页，加载下一页
                0 -> loadPage(initialPosition + 1)
                listGuid?.size!! - 1 -> loadPage(initialPosition - 1)
                else -> {
                    //预缓存上一页和下一页
                    loadPage(initialPosition - 1)
                    loadPage(initialPosition + 1)
                }
            }
        }


        findViewById<ViewPager2>(R.id.mViewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                //正常显示的位置变化时，才触发播放音乐
                if (pageSelected) {
                    playBean(familyList[position])
                }

                //记录当前位置
                currentPosition = position

                // 预加载当前页的前后两页
                when {
                    // 检查前一页
                    position - 1 >= 0 && familyList[position - 1].guid == null -> {
                        // Only the first matching branch runs: at position 5 with page 4 still
                        // empty, pages 4 and 3 are requested and pages after 5 are not checked in
                        // this call. Pages two away are passed to loadPage unchecked, which skips
                        // them if already in loadedPositions.
                        loadPage(position - 1)
                        // 检查更前一页
                        if (position - 2 >= 0)
                            loadPage(position - 2)
                    }

                    // 检查后一页
                    position + 1 < familyList.size && familyList[position + 1].guid == null -> {
                        // Reached only when the previous page is loaded or absent; at position 0
                        // with page 1 empty, pages 1 and 2 are requested.
                        loadPage(position + 1)
                        // 检查更后一页
                        if (position + 2 < familyList.size)
                            loadPage(position + 2)
                    }
                }
            }
        })
        // The adapter shares familyList with this activity, so replacements made in onItemLoaded
        // appear through notify calls; it is set on the pager only in onItemLoaded.
        adapter = HallDetailsAdapter(this@HallDetailsActivity, familyList, type, frameType)


    }

    /**
     * Fetches the next server list page and grows both lists by one entry per new item, so
     * existing indices stay valid; the new placeholders are filled later by loadPage as the user
     * swipes near them.
     */
    private fun loadNextPage() {
        if (hasNextPage && !loadingMore) {
            loadingMore = true
            // Incremented before the call so the request names the new page; failure undoes it so
            // a later call asks for the same page again.
            currentPage++
            LogTool.log("去加载更多数据，加载页码  $currentPage")
            Net.instance.loadFramePage(currentPage, frameType!!, CallbackHandler.createCallback(object :
                DataCallbackImp<ResultBean<PageModel<FamilyBean>>>() {
                override fun complete() {
                    super.complete()
                    loadingMore = false
                }

                override fun failure(code: Int, msg: String?) {
                    super.failure(code, msg)
                    currentPage--
                }

                override fun success(result: ResultBean<PageModel<FamilyBean>>?) {
                    super.success(result)
                    //添加数据
                    result?.data?.let { newData ->
                        hasNextPage = newData.hasMore!!
                        listGuid?.addAll(newData.list?.map { it.guid!! } ?: emptyList())
                        LogTool.log("添加数据${listGuid}")
                        newData.list?.forEach { _ ->
                            familyList.add(FamilyBean())  // 添加占位数据
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }))
        }
    }

    /**
     * Called on success by both kinds of detail request; the placeholder at position is replaced
     * by the fetched bean.
     */
    private fun onItemLoaded(position: Int, result: ResultBean<FamilyBean>?) {

        LogTool.log("成功位置: $position")


        // 先更新对应位置的数据
        familyList[position] = result!!.data!!


        // 如果是第一次加载且当前页是目标页，则设置adapter
        if (firstLoad && currentPosition == position) {
            firstLoad = false
            findViewById<ViewPager2>(R.id.mViewPager2).apply {
                this.adapter = this@HallDetailsActivity.adapter
                setCurrentItem(position, false)
                adapter?.notifyDataSetChanged()
                pageSelected = true
                playBean(familyList[position])
            }
        } else {
            // After setup, each arriving page redraws only its own item.
            adapter.notifyItemChanged(position)
        }


    }

    //开始播放
    private fun playBean(recommendBean: FamilyBean?) {
        // A null bean falls through to playMusic with null guid and music.
        if (recommendBean?.isPause == true) {
            // A bean flagged isPause stops the current track instead of starting one.
            BaseMusicActivity.pauseCurrentMusic(this)
        } else {
            BaseMusicActivity.playMusic(this, recommendBean?.guid, recommendBean?.backgroundMusic)
        }
    }

    /**
     * A position is added to loadedPositions before its request is sent and is removed when the
     * hall comes back with a new scene or when its request fails, so a loaded or pending index is
     * not requested again.
     */
    private fun loadPage(position: Int) {
        if (loadedPositions.contains(position)) {
            LogTool.log("已加载过：$position")
            return
        } else {
            // Requesting the last known index while hasNextPage holds also fetches the next list
            // page, so more guids arrive before the user reaches the end.
            if (hasNextPage && position == (listGuid?.size ?: 0) - 1) {
                loadNextPage()
            }
        }
        loadedPositions.add(position)
        LogTool.log("加载位置: $position")
        // 根据是否有 categoryGuid 选择不同的加载方法
        categoryGuid?.let {
            // With categoryGuid set the detail comes from the category endpoint, otherwise from
            // loadDetail; both take the guid at this index and handle results the same way.
            Net.instance.loadCategoryDetail(listGuid?.get(position).toString(),
                CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<FamilyBean>>() {
                    override fun complete() {
                        super.complete()
                        // Every detail request, successful or not, dismisses the wait dialog
                        // opened in initView.
                        WaitHelper.dismiss()
                    }

                    override fun failure(code: Int, msg: String?) {
                        super.failure(code, msg)
                        loadedPositions.remove(position)
                    }

                    override fun success(result: ResultBean<FamilyBean>?) {
                        super.success(result)
                        onItemLoaded(position, result)
                    }
                })
            )
        } ?: run {
            Net.instance.loadDetail(listGuid?.get(position).toString(),
                CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<FamilyBean>>() {
                    override fun complete() {
                        super.complete()
                        WaitHelper.dismiss()
                    }

                    override fun failure(code: Int, msg: String?) {
                        super.failure(code, msg)
                        loadedPositions.remove(position)
                    }

                    override fun success(result: ResultBean<FamilyBean>?) {
                        super.success(result)
                        onItemLoaded(position, result)
                    }
                })
            )
        }
    }

    /**
     * Opens the bubble menu under the plus icon for the hall on the current page; nothing happens
     * while that page is still a placeholder with no guid.
     */
    private fun onJiaClicked(helper: View) {
        // 气泡菜单：给当前这一页的馆更换背景或音乐
        val guid = familyList.getOrNull(currentPosition)?.guid ?: return
        val menu = layoutInflater.inflate(R.layout.dialog_bubble_menu_hall, null)
        this.helper = BubbleDialog(this).addContentView(menu).setClickedView(helper).setPosition(BubbleDialog.Position.BOTTOM)
        // Each menu entry dismisses the bubble and opens SelectBgActivity with its own type and
        // the captured hall guid; the choice comes back through onActivityResult.
        mapOf(R.id.tvChangeBg to SelectBgActivity.Instance.TYPE_BACKGROUND, R.id.tvChangeMusic to SelectBgActivity.Instance.TYPE_MUSIC).forEach { (id, type) ->
            menu.findViewById<View>(id).setOnClickListener {
                this.helper.dismiss()
                SelectBgActivity.Instance.start(type, this, guid)
            }
        }
        this.helper.show()
    }


    override fun bindListeners() {
        super.bindListeners()
        findViewById<ImageView>(R.id.imageBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })

        // 设置加号图标的点击响应操作
        findViewById<ImageView>(R.id.imgJia).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Clearing both before the menu opens means onResume only acts on a choice
                // returned from this visit to SelectBgActivity.
                this@HallDetailsActivity.background = null
                this@HallDetailsActivity.music = null
                // 当加号图标被点击时，执行相关操作
                onJiaClicked(findViewById(R.id.imgJia))
            }
        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode 1 carries a background under "bg"; any other result code is read as a music
        // choice under "music", which is null when no data came back.
        if (resultCode == 1) {
            this.background = data?.getStringExtra("bg")
        } else {
            this.music = data?.getStringExtra("music")
        }
    }

    override fun onResume() {
        super.onResume()
        // Back with a new background or music: the hall is fetched again, so its page is rebuilt
        // with the new scene, and new music plays at once.
        if (firstLoad) loadPage(currentPosition)
        // With nothing chosen the method ends here; the loadPage above only sends a request if the
        // current index is not already in loadedPositions.
        if (background == null && music == null) return
        loadedPositions.remove(currentPosition)
        loadPage(currentPosition)
        // Uses the guid already held in familyList for the current page, without waiting for the
        // refetch.
        music?.let { BaseMusicActivity.playMusic(this, familyList[currentPosition].guid, it) }
        // Cleared so a later resume does not refetch again.
        background = null
        music = null
    }

    /**
     * Builds the launch Intent; the keys written here are the ones handleIntentArguments reads.
     */
    object instance {
        /**
         * [position] 初始滑动的位置
         */
        fun start(
            context: Context,
            guid: String? = null,
            frameType: String? = null,
            listGuid: ArrayList<String>? = null,
            position: Int? = null,
            hasNextPage: Boolean? = false,
            categoryGuid: String? = null,
            currentPage: Int? = null,
            type: String? = null
        ) =
            context.startActivity(Intent(context, HallDetailsActivity::class.java).apply {
                putExtra("guid", guid)
                /**
                 * null：家族馆
                 * 名人馆 ：86b1847def3711e99ae19c5c8e7b8156
                 * 烈士馆 ：9a3c91e6ef3711e99ae19c5c8e7b8156
                 * 事件 ：a4ca8383ef3711e99ae19c5c8e7b8156
                 */
                putExtra("frameType", frameType)
                // The list's order defines page order, and position indexes into it.
                putStringArrayListExtra("listGuid", listGuid)
                putExtra("position", position)
                /**
                 * [hasNextPage] 是否还有下一页
                 */
                putExtra("hasNextPage", hasNextPage)
                /*不为空时，用分类接口加载详情*/
                putExtra("categoryGuid", categoryGuid)
                /**
                 * currentPage 当前翻到第几页
                 */
                putExtra("currentPage", currentPage)

                /**
                 * [type] 区分家族馆和名人馆
                 * 家族馆：[TYPE_FAMILY_MUSEUM]
                 * 名人馆：[TYPE_CELEBRITY]
                 */
                putExtra("type", type)
            })
    }

    companion object {
        /**
         * Passed through as type to HallDetailsAdapter.
         */
        const val TYPE_CELEBRITY = "celebrity"
        const val TYPE_FAMILY_MUSEUM = "familyMuseum"

    }
}
