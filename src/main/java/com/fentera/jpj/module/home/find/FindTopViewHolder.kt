/*
 * Builds the header of the find screen from three independent network requests that all start as
 * soon as the holder is constructed. One request returns a digit string that picks and orders
 * shortcut entries from a fixed table, and the entries are rebuilt inside headLayout. A second
 * request fills five fixed topic slots by position. A third request feeds the auto-playing banner,
 * and a tap on a banner item opens a screen chosen by that item's type. The click handlers for the
 * topic slots and the more link are attached at the same time as the requests, before any data
 * arrives.
 */
package com.fentera.jpj.module.home.find

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fentera.jpj.R
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.find.dynamic.DynamicActivity
import com.fentera.jpj.module.find.dynamic.detail.DynamicDetailActivity
import com.fentera.jpj.module.find.dynamic.topicdetail.TopicDetailActivity
import com.fentera.jpj.module.find.dynamic.topicsquare.RightBean
import com.fentera.jpj.module.find.dynamic.topicsquare.TopicSquareActivity
import com.fentera.jpj.module.find.dynamic.userhome.UserHomeActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

import com.youth.banner.listener.OnBannerListener
import com.fentera.jpj.repository.entity.FindBean
import com.fentera.jpj.view_holder.BaseViewHolder

class FindTopViewHolder(context: Activity) : BaseViewHolder(R.layout.fragment_find_head,context){


    /**
     * Holds the message from the latest header config response; it is an empty string when the
     * response or its message is null.
     */
    var resultText: String?=null

    /**
     * The hosting activity is used both as the context for starting screens and as the Glide
     * context for topic images.
     */
    val activity = context;

    /**
     * Container that is cleared and refilled with shortcut entries each time the header config
     * arrives.
     */
    private var headLayout = itemView.findViewById<LinearLayout>(R.id.findLinearHead)

    /**
     * Slot N of the images, texts and layouts belongs to the same topic, and is filled from item
     * N-1 of the topic list.
     */
    private var topicImageOne = itemView.findViewById<ImageView>(R.id.imgTopicOne)
    private var topicImageTwo = itemView.findViewById<ImageView>(R.id.imgTopicTwo)
    private var topicImageThree = itemView.findViewById<ImageView>(R.id.imgTopicThree)
    private var topicImageFour = itemView.findViewById<ImageView>(R.id.imgTopicFour)
    private var topicImageFive = itemView.findViewById<ImageView>(R.id.imgTopicFive)

    private var topicTextOne = itemView.findViewById<TextView>(R.id.tvTopicOne)
    private var topicTextTwo = itemView.findViewById<TextView>(R.id.tvTopicTwo)
    private var topicTextThree = itemView.findViewById<TextView>(R.id.tvTopicThree)
    private var topicTextFour = itemView.findViewById<TextView>(R.id.tvTopicFour)
    private var topicTextFive = itemView.findViewById<TextView>(R.id.tvTopicFive)

    private var topicLayoutOne = itemView.findViewById<LinearLayout>(R.id.llTopicOne)
    private var topicLayoutTwo = itemView.findViewById<LinearLayout>(R.id.llTopicTwo)
    private var topicLayoutThree = itemView.findViewById<LinearLayout>(R.id.llTopicThree)
    private var topicLayoutFour = itemView.findViewById<LinearLayout>(R.id.llTopicFour)
    private var topicLayoutFive = itemView.findViewById<LinearLayout>(R.id.llTopicFive)

    private var moreText = itemView.findViewById<TextView>(R.id.tvMore)

    private var topicBanner = itemView.findViewById<Banner>(R.id.topicBanner)

    /**
     * Loading starts here, so each new holder sends all three requests once, with no later refresh
     * triggered from this class.
     */
    init {
        loadTopicData()
    }

    /**
     * A nested class rather than an inner class, so it holds no reference to the holder and can be
     * created on its own for the banner.
     */
    class BannerImageLoader : ImageLoader(){


        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // A call with no context or no view draws nothing.
            if (context!=null&&imageView!=null){
                // The same drawable is shown while loading and when loading fails.
                Glide.with(context).applyDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.empty_find_banner).error(R.mipmap.empty_find_banner)).load(path).into(imageView)

            }

        }
    }


    fun loadTopicData() {
        //Banner 高度设为宽度的 0.4 倍
        topicBanner.post(Runnable {
            // Runs after layout so the width is measured; for example, a width of 1080 gives a
            // height of 432, and fractions are dropped by toInt.
            val width = topicBanner.getWidth()
            val layoutParams: ViewGroup.LayoutParams = topicBanner.getLayoutParams()
            layoutParams.height = (width.toDouble() * 0.4).toInt()
            topicBanner.setLayoutParams(layoutParams)
        })

        // Each entry holds a label, an icon and a background, and its place in this array fixes
        // the digit that selects it.
        val topicItem:Array<Triple<String,Int,Int>> = arrayOf(Triple("百家姓",R.mipmap.ic_find_surnames,R.drawable.shape_find_surnames),
                Triple("关系\n称呼",R.mipmap.ic_find_relational_computing,R.drawable.shape_find_relational_computing),
                Triple("天气",R.mipmap.ic_find_weather,R.drawable.shape_find_weather),
                Triple("万年历",R.mipmap.ic_find_perpetual_calendar,R.drawable.shape_find_calendar),
                Triple("寻根\n动态",R.mipmap.ic_find_dynamic,R.drawable.shape_find_dynamic),
                Triple("商城",R.mipmap.ic_find_shopping_mall,R.drawable.shape_find_shoppingmall),
                Triple("资讯",R.mipmap.ic_find_information,R.drawable.shape_find_information),
                Triple("视频",R.mipmap.ic_find_video,R.drawable.shape_find_video),
                Triple("音频",R.mipmap.ic_find_audio,R.drawable.shape_find_audio))

        //获取顶部入口的排列，每位数字对应 topicItem 中的序号（从 1 开始）
        Net.instance.getFindHeadConfig(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<String>>() {
            override fun success(result: ResultBean<String>?) {
                super.success(result)
                // A null result or message becomes an empty string, so the parse below yields an
                // empty list and no entries are added.
                resultText = result?.message.orEmpty()

                // Each character of the message must be a digit from 1 to 9, giving a 1-based
                // position in topicItem. For example, "153" shows 百家姓, 寻根动态 and 天气 in that order.
                // Any other character is skipped.
                var resultTextInt = resultText?.toCharArray()?.map { it.toString() }?.mapNotNull{ it.toIntOrNull()}
                // Clearing first stops a repeated response from adding a second copy of the
                // entries.
                headLayout.removeAllViews()
                //添加view
                for (i in 0..resultTextInt!!.size-1) {
                    // A digit 0 maps to index -1, which getOrNull turns into null, so that entry
                    // is skipped.
                    var t = topicItem.getOrNull(resultTextInt[i]-1) ?: continue
                    // The view is built from the entry's label, icon and background, then added in
                    // message order.
                    var topview = TopicItemView(activity,t.first,t.second,t.third).createView()
                    headLayout.addView(topview)
                }
            }
        }));

        //寻根动态内容
        Net.instance.getTopicList(null,null,CallbackHandler.createCallback(object :DataCallbackImp<ResultBean<List<RightBean>>>(){

            override fun success(result: ResultBean<List<RightBean>>?) {
                super.success(result)
                // When data is null every title below is set to null and no image is loaded.
                var s = result?.data
                // Topics are placed by position, item 0 in the first slot through item 4 in the
                // fifth. A slot without an item stays empty.
                s?.getOrNull(0)?.image?.let { loadImage(it,topicImageOne) }
                s?.getOrNull(1)?.image?.let { loadImage(it,topicImageTwo) }
                s?.getOrNull(2)?.image?.let { loadImage(it,topicImageThree) }
                s?.getOrNull(3)?.image?.let { loadImage(it,topicImageFour) }
                s?.getOrNull(4)?.image?.let { loadImage(it,topicImageFive) }
                // A missing item sets its title to null, but its image view keeps whatever it
                // already showed, since no image load runs for it.
                topicTextOne.text = s?.getOrNull(0)?.title
                topicTextTwo.text = s?.getOrNull(1)?.title
                topicTextThree.text = s?.getOrNull(2)?.title
                topicTextFour.text = s?.getOrNull(3)?.title
                topicTextFive.text = s?.getOrNull(4)?.title
            }
        }))
        //获取首页Banner
        Net.instance.getFindBanner(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<FindBean>>>() {
            override fun success(result: ResultBean<List<FindBean>>?) {
                super.success(result)
                // This list is captured by the click listener below, so taps resolve against the
                // list from the response that set it.
                var s = result?.data
                // Images and titles are both mapped from s in the same order, so the index passed
                // to OnBannerClick points back into s.
                topicBanner.setBannerStyle(1)
                        .setImageLoader(FindTopViewHolder.BannerImageLoader())
                        .setImages(s?.map { it.image })//主图
                        .setBannerAnimation(Transformer.Default)
                        .setBannerTitles(result?.data?.map { it->it.title })
                        .setDelayTime(3000)
                        .setIndicatorGravity(6)
                        .start()
                // The listener is replaced on each banner response together with the images.
                topicBanner.setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(i: Int) {
                        // Type 0 opens the item's url in the browser, 3, 4 and 5 open topic,
                        // dynamic and user screens with targetId, and any other type does nothing.
                        when (s?.get(i)?.type) {
                            0 -> BrowserActivity.start(activity, s?.get(i)?.url)
                            3 -> TopicDetailActivity.start(activity, s!![i].targetId)
                            4 -> DynamicDetailActivity.start(activity, s!![i].targetId)
                            5 -> UserHomeActivity.start(activity,s!!.get(i).targetId)
                        }

                    }
                })
            }
        }))

        //寻根动态事件
        //寻根点击实现
        topicLayoutOne.setOnClickListener { TopicSquareActivity.start(activity,"0") }
        // Each slot passes its zero-based position as a string, from "0" for the first slot to "4"
        // for the fifth.
        topicLayoutTwo.setOnClickListener { TopicSquareActivity.start(activity,"1") }
        topicLayoutThree.setOnClickListener { TopicSquareActivity.start(activity,"2") }
        topicLayoutFour.setOnClickListener { TopicSquareActivity.start(activity,"3") }
        topicLayoutFive.setOnClickListener { TopicSquareActivity.start(activity,"4") }
        // Opens DynamicActivity with the extra CurrentItem set to 0.
        moreText.setOnClickListener { activity.startActivity(Intent(activity,DynamicActivity::class.java).putExtra("CurrentItem",0))  }
    }

    /**
     * Unlike the banner loader, this sets no placeholder or error image, so a failed load leaves
     * the view as it was.
     */
    fun loadImage(url:String,imageView: ImageView){
        Glide.with(activity).load(url).into(imageView)
    }



}
