/*
 * Shows one memorial card for a person or event, filled from either recommendBean or familyBean.
 * initView picks the source bean and copies its data into the fragment's fields, using placeholder
 * text for blank values. It then picks a background image, fetches a looping gift list, and writes
 * the card views. bindListeners wires music, likes, comments, gift logs, gift sending and the
 * intro toggle, all keyed by guid and routed by familyMuseum to the family or fame network calls.
 * Likes collect in pendingLike and go out in one request from onPause, while music state is kept
 * in musicPlaying, musicAnim and recommendBean.isPause, which onResume reads back.
 */
package com.fentera.jpj.module.monument.memorialhall.recommend

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.base.BaseMusicActivity
import com.fentera.jpj.module.find.AutoPollRecyclerView
import com.fentera.jpj.module.find.amina.FavorLayout
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.monument.MonumentUIDataHandler
import com.fentera.jpj.module.monument.memorialhall.HallOfFameBean
import com.fentera.jpj.module.monument.memorialhall.HallOfFameCommentBean
import com.fentera.jpj.module.monument.memorialhall.MemorialHallFragment
import com.fentera.jpj.module.monument.memorialhall.MonumentLogFamilyBean
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.FamilyBean
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.HallDetailsActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.DateTool
import com.fentera.jpj.tool.LogTool
import com.fentera.jpj.widget.MusicFlyViewGroup
import com.fentera.jpj.wrapper.LoadMoreWrapper
import com.makeramen.roundedimageview.RoundedImageView
import com.fentera.jpj.helper.AppImageLoader
import java.lang.ref.WeakReference

/**
 * Exactly one of recommendBean and familyBean is expected to be set. With both null, initView
 * returns early. With both set, neither fill branch runs and the lateinit text fields stay
 * unassigned. recomendType picks the placeholder art, and a type of "familyMuseum" switches every
 * request to the family endpoints.
 */
@Page(layoutId = R.layout.fragment_memorial_recommend, topStatusBarFull = true)
class MemorialRecommendFragment(
    var recommendBean: FamilyBean? = null,
    var familyBean: FamilyBean? = null,
    var recomendType: String? = null,
    var type: String? = null
) : BaseFragment() {
    /**
     * These three lateinit fields, like placeOfBirth and dieDay, are assigned only inside one of
     * initView's two fill branches. They must not be read before that has run.
     */
    lateinit var causeOfDeath: String
    lateinit var burialPlace: String
    lateinit var profile: String
    /**
     * The key for every gift, like and comment request. Most callers unwrap it with !!, so it must
     * be set by initView before any listener fires.
     */
    var guid: String? = null
    lateinit var placeOfBirth: String
    lateinit var dieDay: String
    /**
     * Tracks whether llDetail is shown. It starts true, so the first tap on rlIntroduce hides the
     * details.
     */
    var introExpanded: Boolean = true
    /**
     * Drives the sex icon in initView: 1 and 2 pick an icon, and any other value, null included,
     * makes imgSex invisible.
     */
    var sex: Int? = 0
    var likeNum: Int? = 0
    var commentNum: Int? = 0
    var giftNum: Int? = 0

    /**
     * Counts likes not yet sent. Each redHeart tap adds one and onPause sends the total, so three
     * taps followed by a pause send likeNum = 3. It is reset to 0 only in the success callback, so
     * a failed send leaves the count pending for the next pause.
     */
    var pendingLike: Int? = 0
    var giftAdapter: RecommendGiftAdapter? = null
    /**
     * Built with toString() on the bean's isGift, so a null value becomes the text "null". It is
     * handed unchanged to GiftPopupWindow.
     */
    lateinit var isGift: String

    var name: String? = null

    /**
     * Joined into tvBirthday as birthDate followed by deathDate. The death part carries its own
     * "~" prefix, or is empty when both dates are unknown.
     */
    var birthDate: String? = null
    var deathDate: String? = null

    var image: String? = null

    var familyMuseum = false
    /**
     * Rotates imgMusic through a full turn every 3000 ms, repeating without end. It must run
     * before startMusicAnimation, onPause, onResume or the music click, because all of them touch
     * the lateinit musicAnim.
     */
    fun setupMusicAnimator() {
        musicAnim = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.imgMusic), "rotation", 0f, 360f)
        musicAnim.duration = 3000
        musicAnim.interpolator = LinearInterpolator()
        musicAnim.repeatCount = ValueAnimator.INFINITE
    }

    /**
     * Starts the flying-note effect in musicFly together with the rotation. It depends on
     * setupMusicAnimator having run first.
     */
    fun startMusicAnimation() {
        val viewGroup = requireView().findViewById<MusicFlyViewGroup>(R.id.musicFly)
        viewGroup.start()
        musicAnim.start()
    }

    /**
     * Loads bg_music_animation into the lateinit animation field. fillAfter keeps the last frame
     * after each run, and a repeatCount of -1 repeats it without end.
     */
    fun setupBgAnimation() {
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bg_music_animation)
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator() // 匀速效果
        animation.repeatCount = -1
    }

    override fun initView() {
        super.initView()
        // The gift icon, the gift button and the gift count are shown only while
        // MemorialHallFragment.isRecommendEnabled() returns true, and are removed from layout
        // otherwise.
        requireView().findViewById<ImageView>(R.id.imgGift).visibility =
            if (MemorialHallFragment.isRecommendEnabled()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.llGift).visibility =
            if (MemorialHallFragment.isRecommendEnabled()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvGiftNumber).visibility =
            if (MemorialHallFragment.isRecommendEnabled()) View.VISIBLE else View.GONE
        // This flag is set before anything else reads it, because the background choice, the gift
        // loader and all network calls branch on it.
        familyMuseum = type == "familyMuseum"
        // The animators are built here, before the HallDetailsActivity branch below can start
        // them.
        setupMusicAnimator()
        setupBgAnimation()

        // The adapter must exist before the gift callbacks fill it and before bindListeners
        // registers its item click with giftAdapter!!.
        giftAdapter = RecommendGiftAdapter()

        // Inside MainActivity, a bottom padding equal to home_bar_height lifts the intro, the
        // right bar and imgMongolia above the home bar.
        if (activity is MainActivity) {
            val barHeight = resources.getDimensionPixelOffset(R.dimen.home_bar_height)
            requireView().findViewById<RelativeLayout>(R.id.rlIntroduce).setPadding(0, 0, 0, barHeight)
            requireView().findViewById<LinearLayout>(R.id.llRightBar).setPadding(0, 0, 0, barHeight)
            requireView().findViewById<ImageView>(R.id.imgMongolia).setPadding(0, 0, 0, barHeight)
        } else if (activity is HallDetailsActivity) {
            // In HallDetailsActivity, music and animation start at once and musicPlaying is set to
            // true. Music uses familyBean's guid and track even when the card is filled from
            // recommendBean.
            startMusicAnimation()
            // 详情页自动播放音乐
            BaseMusicActivity.playMusic(activity, familyBean?.guid, familyBean?.backgroundMusic)
            musicPlaying = true
        }

        // The recommendBean branch runs only when familyBean is null. A recommendBean without a
        // guid stops initView here, before gifts, texts or counters are set.
        if (familyBean == null) {
            if (recommendBean?.guid == null) {
                return
            }
            isGift = recommendBean?.isGift.toString()
            // The check counts only null or "" as no background. Any other value is loaded by URL,
            // with a placeholder shown while loading and on error.
            if (recommendBean?.backgroundImage != null && !recommendBean?.backgroundImage.equals("")) {
                // With no recomendType, the family art is requested here. The when below still
                // runs, and its familyMuseum or else branch then loads the same URL into img_bg
                // again.
                if (recomendType == null)
                    loadEmptyImage(R.mipmap.ic_memorial_family)
                // Each of the three known category ids gets its own placeholder art. Otherwise
                // familyMuseum picks the family placeholder and everything else gets the
                // hall-details one.
                when {
                    recomendType == "86b1847def3711e99ae19c5c8e7b8156" ->
                        loadEmptyImage(R.mipmap.ic_memorial_celebrity_empty)
                    recomendType == "9a3c91e6ef3711e99ae19c5c8e7b8156" ->
                        loadEmptyImage(R.mipmap.ic_memorial_martyr_empty)
                    recomendType == "a4ca8383ef3711e99ae19c5c8e7b8156" -> loadEmptyImage(R.mipmap.empty_event)
                    familyMuseum ->
                        Glide.with(activity!!).applyDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_memorial_family).error(R.mipmap.ic_memorial_family))
                            .load(recommendBean?.backgroundImage).into(requireView().findViewById<ImageView>(R.id.img_bg))
                    else -> Glide.with(activity!!).applyDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_memorial_halldetails_empty).error(R.mipmap.ic_memorial_halldetails_empty))
                        .load(recommendBean?.backgroundImage).into(requireView().findViewById<ImageView>(R.id.img_bg))
                }
            } else {
                // Without a background URL only local art is set. A non-null recomendType that
                // matches none of the three ids leaves img_bg as the layout defined it.
                if (recomendType == null) {
                    if (familyMuseum) {
                        requireView().findViewById<ImageView>(R.id.img_bg)
                            .setImageResource(R.mipmap.ic_memorial_family)
                    } else {
                        requireView().findViewById<ImageView>(R.id.img_bg)
                            .setImageResource(R.mipmap.ic_memorial_halldetails_empty)
                    }
                }
                when {
                    recomendType == "86b1847def3711e99ae19c5c8e7b8156" ->
                        requireView().findViewById<ImageView>(R.id.img_bg)
                            .setImageResource(R.mipmap.ic_memorial_celebrity_empty)
                    recomendType == "9a3c91e6ef3711e99ae19c5c8e7b8156" ->
                        requireView().findViewById<ImageView>(R.id.img_bg)
                            .setImageResource(R.mipmap.ic_memorial_martyr_empty)
                    recomendType == "a4ca8383ef3711e99ae19c5c8e7b8156" ->
                        requireView().findViewById<ImageView>(R.id.img_bg)
                            .setImageResource(R.mipmap.empty_event)
                }
            }
            image = recommendBean?.image
            sex = recommendBean?.sex
            name = recommendBean?.name
            // If both dates are blank, birthDate holds the whole unknown-time label and deathDate
            // is empty. Otherwise each side falls back on its own: a known birth with a blank
            // death gives "<formatted birth>~不详".
            if ((recommendBean?.dateOfBirth == null || recommendBean?.dateOfBirth.equals("")) &&
                (recommendBean?.dateOfDeath == null || recommendBean?.dateOfDeath.equals(""))
            ) {
                birthDate = "时间：不详"
                deathDate = ""
            } else {
                birthDate = if (recommendBean?.dateOfBirth != null && !recommendBean?.dateOfBirth.equals("")) DateTool.formatDeathDate(
                    recommendBean?.dateOfBirth
                ).toString() else "不详"
                deathDate =
                    if (recommendBean?.dateOfDeath != null && !recommendBean?.dateOfDeath.equals("")) "~" + DateTool.formatDeathDate(
                        recommendBean?.dateOfDeath
                    ).toString() else "~不详"
            }
            // Each text field falls back to "不详" only when null or empty. A value made only of
            // spaces is kept as it is.
            causeOfDeath =
                if (recommendBean?.causeOfDeath != null && !recommendBean?.causeOfDeath.equals("")) recommendBean?.causeOfDeath.toString() else "不详"
            placeOfBirth =
                if (recommendBean?.placeOfBirth != null && !recommendBean?.placeOfBirth.equals("")) recommendBean?.placeOfBirth.toString() else "不详"
            burialPlace =
                if (recommendBean?.burialPlace != null && !recommendBean?.burialPlace.equals("")) recommendBean?.burialPlace.toString() else "不详"
            profile =
                if (recommendBean?.profile != null && !recommendBean?.profile.equals("")) recommendBean?.profile.toString() else "不详"
            likeNum = recommendBean?.likeNum
            // Gives "离世N年", with N taken from DateTool.getAge on the death date, or the unknown
            // text when there is no death date.
            dieDay =
                if (recommendBean?.dateOfDeath != null && !recommendBean?.dateOfDeath.equals("")) "离世${DateTool.getAge(recommendBean?.dateOfDeath)}年" else "不详"
            commentNum = recommendBean?.commentNum
            giftNum = recommendBean?.giftNum
            guid = recommendBean?.guid
        }
        // The familyBean branch runs only when recommendBean is null. It fills the same fields as
        // the branch above, with family-specific art.
        if (recommendBean == null) {
            this.isGift = familyBean?.isGift.toString()
            if (familyBean?.backgroundImage != null && !familyBean?.backgroundImage.equals("")) {
                if (familyMuseum)
                    Glide.with(activity!!).applyDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_memorial_family).error(R.mipmap.ic_memorial_family)).load(familyBean?.backgroundImage).into(requireView().findViewById<ImageView>(R.id.img_bg))
                else
                    Glide.with(activity!!).applyDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_memorial_halldetails_empty).error(R.mipmap.ic_memorial_halldetails_empty)).load(familyBean?.backgroundImage).into(requireView().findViewById<ImageView>(R.id.img_bg))
            } else {
                // With no background URL, the family art is used here whatever familyMuseum says.
                requireView().findViewById<ImageView>(R.id.img_bg).setImageResource(R.mipmap.ic_memorial_family)
            }
            // The cast assumes imgMongolia sits in a FrameLayout. Setting the params back is what
            // applies the zero bottom margin.
            val params = requireView().findViewById<ImageView>(R.id.imgMongolia).layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = 0
            requireView().findViewById<ImageView>(R.id.imgMongolia).layoutParams = params

            image = familyBean?.image
            sex = familyBean?.sex
            // The !! throws if familyBean has no name.
            name = familyBean?.name!!

            if ((familyBean?.dateOfBirth == null || familyBean?.dateOfBirth.equals("")) &&
                (familyBean?.dateOfDeath == null || familyBean?.dateOfDeath.equals(""))
            ) {
                birthDate = "时间：不详"
                deathDate = ""
            } else {
                birthDate = if (familyBean?.dateOfBirth != null && !familyBean?.dateOfBirth.equals("")) DateTool.formatDeathDate(
                    familyBean?.dateOfBirth
                ).toString() else "不详"
                deathDate =
                    if (familyBean?.dateOfDeath != null && !familyBean?.dateOfDeath.equals("")) "~" + DateTool.formatDeathDate(
                        familyBean?.dateOfDeath
                    ).toString() else "~不详"
            }
            causeOfDeath =
                if (familyBean?.causeOfDeath != null && !familyBean?.causeOfDeath.equals("")) familyBean?.causeOfDeath.toString() else "不详"
            placeOfBirth =
                if (familyBean?.placeOfBirth != null && !familyBean?.placeOfBirth.equals("")) familyBean?.placeOfBirth.toString() else "不详"
            burialPlace =
                if (familyBean?.burialPlace != null && !familyBean?.burialPlace.equals("")) familyBean?.burialPlace.toString() else "不详"
            profile =
                if (familyBean?.profile != null && !familyBean?.profile.equals("")) familyBean?.profile.toString() else "不详"
            likeNum = familyBean?.likeNum
            dieDay =
                if (familyBean?.dateOfDeath != null && !familyBean?.dateOfDeath.equals("")) "离世${DateTool.getAge(familyBean?.dateOfDeath)}年" else "不详"
            commentNum = familyBean?.commentNum
            giftNum = familyBean?.giftNum
            // toString() turns a null guid into the text "null", so the later !! checks on guid do
            // not catch it on this path.
            guid = familyBean?.guid.toString()
        }
        // This runs after guid is assigned, because both loaders send guid as the request key.
        if (familyMuseum) {
            loadFamilyGifts()
        } else {
            loadFameGifts()
        }
        // Sets a flag shared through MonumentUIDataHandler each time a card is built.
        MonumentUIDataHandler.shopMode = true
        val imgBottom = requireView().findViewById<RoundedImageView>(R.id.imgBottom)
        AppImageLoader.loadAvatar(imgBottom, image, sex)
        requireView().findViewById<TextView>(R.id.tvName).text = name
        requireView().findViewById<ImageView>(R.id.imgSex).visibility = View.VISIBLE
        when (sex) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.imgSex).setImageResource(R.mipmap.ic_memorial_man)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.imgSex).setImageResource(R.mipmap.ic_memorial_woman)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.imgSex).visibility = View.INVISIBLE
            }
        }
        // The ?: "" guards keep the text "null" out of the label when a date field is null.
        requireView().findViewById<TextView>(R.id.tvBirthday).text = ("${birthDate ?: ""}${deathDate ?: ""}")
        requireView().findViewById<TextView>(R.id.tvDiePlace).text = ("安葬地：${burialPlace}")
        requireView().findViewById<TextView>(R.id.tvDieReason).text = ("离世原因：${causeOfDeath}")
        requireView().findViewById<TextView>(R.id.tvBirthReason).text = ("出生地：${placeOfBirth}")
        requireView().findViewById<TextView>(R.id.tvIntroduce).text = ("逝者信息：${profile}")


        // toString() on a null Int prints "null", so missing counters show that text. The same
        // applies to the comment and gift counts below.
        requireView().findViewById<TextView>(R.id.tvFabulousNumber).text = likeNum.toString()
        requireView().findViewById<TextView>(R.id.tvDieDay).text = dieDay
        requireView().findViewById<TextView>(R.id.tvCommentNumber).text = commentNum.toString()
        requireView().findViewById<TextView>(R.id.tvGiftNumber).text = giftNum.toString()

        // This category id can arrive as recomendType or inside recommendBean.typeGuid. For it,
        // the card hides sex, cause and birthday, relabels place and details, and shows
        // recommendBean.dateOfBirth as the time.
        if (recomendType == "a4ca8383ef3711e99ae19c5c8e7b8156" ||
            recommendBean?.typeGuid.toString().contains("a4ca8383ef3711e99ae19c5c8e7b8156")
        ) {
            // These overrides must follow the generic writes above, because they replace the same
            // views' text and visibility.
            requireView().findViewById<ImageView>(R.id.imgSex).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDiePlace).text = ("发生地：${burialPlace}")
            requireView().findViewById<TextView>(R.id.tvDieReason).visibility = View.GONE
            // Shows the raw recommendBean.dateOfBirth without DateTool formatting, and shows
            // "null" when the card came from familyBean.
            requireView().findViewById<TextView>(R.id.tvDieDay).text =
                "时间：${recommendBean?.dateOfBirth}"
            requireView().findViewById<TextView>(R.id.tvBirthday).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvIntroduce).text = "事件详情：${profile}"
        }
    }


    /**
     * Loads recommendBean's background URL, with the given art as both placeholder and error
     * image. It is called only from the recommendBean branch of initView.
     */
    fun loadEmptyImage(placeholderRes: Int) {
        Glide.with(activity!!).applyDefaultRequestOptions(
            RequestOptions().placeholder(
                placeholderRes
            ).error(placeholderRes)
        ).load(recommendBean?.backgroundImage)
            .into(requireView().findViewById<ImageView>(R.id.img_bg))
    }

    /**
     * Fetches the family gift list for guid. On success it replaces the adapter data, reattaches
     * the layout manager and adapter, sets a loop count when needed and starts auto-scrolling.
     * GiftPopupWindow also receives this method as a callback.
     */
    fun loadFamilyGifts() {
        Net.instance.getGiftList(guid!!, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<GiftItem>>>() {
            override fun success(result: ResultBean<List<GiftItem>>?) {
                super.success(result)
                giftAdapter!!.data.clear()
                giftAdapter!!.setNewData(result?.data)
                requireView().findViewById<AutoPollRecyclerView>(R.id.giftRecycler).layoutManager =
                    LinearLayoutManager(activity)
                requireView().findViewById<AutoPollRecyclerView>(R.id.giftRecycler).adapter =
                    giftAdapter
                // The loop count is set only when there are more than three gifts, so five gifts
                // give setLoopCount(5). Lists of three or fewer keep the adapter's own count.
                if (result?.data?.size!! > 3) {
                    giftAdapter!!.setLoopCount(result?.data?.size!!)
                }
                requireView().findViewById<AutoPollRecyclerView>(R.id.giftRecycler).startPoll()
            }
        }))
    }

    fun loadFameGifts() {
        // Fame gifts are keyed by the guid set in initView.
        Net.instance.getFameGifts(guid.toString(), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<GiftItem>>>() {
            // Same success flow as loadFamilyGifts, applied to the fame gift list.
            override fun success(result: ResultBean<List<GiftItem>>?) {
                super.success(result)
                giftAdapter!!.data.clear()
                giftAdapter!!.setNewData(result?.data)
                requireView().findViewById<AutoPollRecyclerView>(R.id.giftRecycler).layoutManager =
                    LinearLayoutManager(activity)
                requireView().findViewById<AutoPollRecyclerView>(R.id.giftRecycler).adapter =
                    giftAdapter
                if (result?.data?.size!! > 3) {
                    giftAdapter!!.setLoopCount(result?.data?.size!!)
                }
                requireView().findViewById<AutoPollRecyclerView>(R.id.giftRecycler).startPoll()
            }
        }))
    }

    /**
     * Pauses the record rotation, then flushes pendingLike to the family or fame like endpoint in
     * one request.
     */
    override fun onPause() {
        super.onPause()
        LogTool.i("onPause ....")
        musicAnim.pause()
        // Nothing is sent when no likes were added since the last successful flush.
        if (pendingLike == 0) {
            return
        }
        if (familyMuseum) {
            Net.instance.likeFamily(HallOfFameBean(guid = guid!!, likeNum = pendingLike), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
                override fun success(result: ResultBean<Any>?) {
                    super.success(result)
                    pendingLike = 0
                }
            }))
        } else {
            Net.instance.likeFame(HallOfFameBean(guid = guid!!, likeNum = pendingLike), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
                override fun success(result: ResultBean<Any>?) {
                    super.success(result)
                    pendingLike = 0
                }
            }))
        }
    }

    /**
     * Restores the music visuals only for recommendBean cards. It follows the isPause flag that
     * the music click stores in the bean.
     */
    override fun onResume() {
        super.onResume()
        recommendBean?.let {
            if (it.isPause) {
                LogTool.i("onResume 暂停动画")
                requireView().findViewById<MusicFlyViewGroup>(R.id.musicFly).end()
                musicAnim.pause()
            } else {
                LogTool.i("onResume 启动动画")
                startMusicAnimation()
            }
        }
    }

    /**
     * The lateinit musicAnim is assigned in setupMusicAnimator, which initView calls.
     */
    lateinit var musicAnim: ObjectAnimator
    /**
     * Starts false outside HallDetailsActivity, so the first tap on imgMusic starts playback
     * there.
     */
    var musicPlaying = false
    lateinit var animation: Animation
    override fun bindListeners() {
        super.bindListeners()
        // Toggles music. The rotation, the fly effect, the player call and musicPlaying are always
        // switched together.
        requireView().findViewById<ImageView>(R.id.imgMusic).setOnClickListener {
            if (musicPlaying) {
                musicAnim.pause()
                val viewGroup = requireView().findViewById<MusicFlyViewGroup>(R.id.musicFly)
                viewGroup.end()
                // familyBean's guid is used first and recommendBean's is the fallback. playMusic
                // below picks its track the same way.
                BaseMusicActivity.pauseMusic(activity, familyBean?.guid ?: recommendBean?.guid)
                musicPlaying = false
            } else {
                val viewGroup = requireView().findViewById<MusicFlyViewGroup>(R.id.musicFly)
                viewGroup.start()
                musicAnim.start()
                BaseMusicActivity.playMusic(
                    activity, familyBean?.guid ?: recommendBean?.guid,
                    familyBean?.backgroundMusic ?: recommendBean?.backgroundMusic
                )
                musicPlaying = true
            }
            // Storing the state in the bean lets onResume restore paused or playing visuals later.
            recommendBean?.isPause = !musicPlaying
        }
        // The gift list loops, so position can exceed the data size. The modulo maps it back: with
        // 5 gifts, position 7 opens item 2.
        giftAdapter!!.setOnItemClickListener { _, _, position ->
            val giftItem = giftAdapter!!.data[position % giftAdapter!!.data.size]

            val detailAlertDialog = Dialog(activity!!)
            detailAlertDialog.setContentView(R.layout.dialog_recommend_gift_detail)
            val imgHead = detailAlertDialog.findViewById<ImageView>(R.id.imgGiftHead) //头像
            val imgPHead = detailAlertDialog.findViewById<ImageView>(R.id.imgPersenHead) //自己头像

            val tvName = detailAlertDialog.findViewById<TextView>(io.flutter.fentera.R.id.tvName) // 名字
            val tvCreatTime = detailAlertDialog.findViewById<TextView>(R.id.tvCreatTime) // 敬献时间
            val tvCont = detailAlertDialog.findViewById<TextView>(R.id.tvCont) //敬献个数
            val tvGoodName = detailAlertDialog.findViewById<TextView>(R.id.tv_good_name) // 商品名字
            val tvDay = detailAlertDialog.findViewById<TextView>(R.id.tvTimeOne)
            val tvDayOne = detailAlertDialog.findViewById<TextView>(R.id.tvTimeTwo)
            val tvTime = detailAlertDialog.findViewById<TextView>(R.id.tvTimeThree)
            val tvTimeOne = detailAlertDialog.findViewById<TextView>(R.id.tvTimeFour)


            AppImageLoader.load(imgHead, giftItem.goodsImage)
            AppImageLoader.loadAvatar(imgPHead, giftItem.userAvatar)
            tvGoodName.text = giftItem.goodsType
            tvName.text = giftItem.senderName + giftItem.senderTitle +"敬献" + name
            tvCreatTime.text = "敬献时间：" + DateTool.formatDateTime(giftItem.createTime)
            tvCont.text = "敬献个数：" + "${giftItem.goodsCount}"
            // Gives milliseconds from createTime to goodsExpiration. The !! throws if either date
            // is missing.
            val remaingTime = giftItem.goodsExpiration?.time!! - giftItem.createTime?.time!!
            LogTool.d("remaingTime = $remaingTime,goodsExpiration = ${giftItem.goodsExpiration},createTime = ${giftItem.createTime}")
            // Despite its name, day holds whole seconds here. The next two lines split it into
            // days and the leftover hours.
            val day = remaingTime / 1000
            // For example, 200000 s gives 2 days (172800 s) and (200000 - 172800) / 3600 = 7
            // hours, shown as "0","2" and "0","7".
            val dataByDay = day / (60 * 60 * 24)
            val dataByHour = (day - dataByDay * (60 * 60 * 24)) / (60 * 60)
            if (dataByDay < 10) {
                tvDay.text = "0"
                tvDayOne.text = dataByDay.toString()
            } else {
                // Two digits are split across two views, for example 12 becomes "1" and "2". With
                // three digits, the second view gets the rest, so 123 shows "1" and "23".
                tvDay.text = dataByDay.toString().substring(0, 1)
                tvDayOne.text = dataByDay.toString().substring(1)
            }
            if (dataByHour < 10) {
                tvTime.text = "0"
                tvTimeOne.text = dataByHour.toString()
            } else {
                tvTime.text = dataByHour.toString().substring(0, 1)
                tvTimeOne.text = dataByHour.toString().substring(1)
            }
            detailAlertDialog.show()
        }
        // Guests get no feedback. For other users each tap adds a floating heart, marks the like
        // icon, and raises both likeNum and pendingLike by one.
        requireView().findViewById<FavorLayout>(R.id.redHeart).setOnClickListener {
            if (App.isGuest) {
                return@setOnClickListener
            }
            (it as FavorLayout).addItem()
            requireView().findViewById<ImageView>(R.id.imgFabulous).setImageResource(R.mipmap.ic_memorial_zan_select)
            likeNum = likeNum?.plus(1)
            pendingLike = pendingLike?.plus(1)
            requireView().findViewById<TextView>(R.id.tvFabulousNumber).text = likeNum.toString()
        }

        // Opens the comment popup. LoadMoreWrapper fetches pages through the lambda, which picks
        // the family or fame comment endpoint.
        requireView().findViewById<ImageView>(R.id.imgComment).setOnClickListener {
            val popup = CommentPopupWindow(activity!!, guid!!, familyMuseum)
            val recycler = popup.recyclerView()!!
            val adapter = popup.adapter()!!
            LoadMoreWrapper.create(recycler, adapter, popup.refreshLayout()) { page, netCallback ->
                if (familyMuseum) {
                    // The family comment endpoint takes 0 here. The gift-log popup calls the same
                    // endpoint with 1.
                    Net.instance.getFamilyComments(page, guid!!, 0, netCallback)
                } else {
                    Net.instance.getFameComments(page, guid!!, netCallback)
                }
            }
            val editText: EditText? = popup.editText()
            popup.setListener(object : CommentPopupWindow.OnPopupListener {
                override fun onDismiss() {
                    popup.dismiss()
                }

                override fun onSend() {
                    // Guests cannot send. For other users, a successful send clears the input,
                    // resets the popup and raises the local comment count without reloading it.
                    if (App.isGuest) {
                        return
                    }
                    if (familyMuseum) {
                        Net.instance.sendFamilyComment(MonumentLogFamilyBean(
                            content = editText?.text.toString(), memberGuid = guid,
                            state = 1, userGuid = App.instance.currentUser()?.guid),CallbackHandler.createCallback(
                            object : DataCallbackImp<ResultBean<Any>>() {
                                override fun success(result: ResultBean<Any>?) {
                                    super.success(result)
                                    ToastUtils.show("悼念成功！")
                                    popup.reset()
                                    editText?.setText(null)
                                    commentNum = commentNum?.plus(1)
                                    requireView().findViewById<TextView>(R.id.tvCommentNumber).text =
                                        commentNum.toString()
                                }
                            }))
                    } else {
                        Net.instance.sendFameComment(HallOfFameCommentBean(
                            fameGuid = guid, content = editText?.text.toString()), CallbackHandler.createCallback(
                            object : DataCallbackImp<ResultBean<Any>>() {
                                override fun success(result: ResultBean<Any>?) {
                                    super.success(result)
                                    ToastUtils.show("悼念成功！")
                                    popup.reset()
                                    editText?.setText(null)
                                    commentNum = commentNum?.plus(1)
                                    requireView().findViewById<TextView>(R.id.tvCommentNumber).text =
                                        commentNum.toString()
                                }
                            }))
                    }
                }
            })
            popup.onShow()
        }
        // Opens the gift-log popup, paged the same way as comments. Family cards reuse
        // getFamilyComments with 1 and fame cards use getGiftLogPage.
        requireView().findViewById<ImageView>(R.id.imgGift).setOnClickListener {
            val popup = GiftLogPopupWindow(activity!!, guid!!, familyMuseum)
            val recycler = popup.recyclerView()!!
            val adapter = popup.adapter()!!
            LoadMoreWrapper.create(recycler, adapter, popup.refreshLayout()) { page, netCallback ->
                if (familyMuseum) {
                    Net.instance.getFamilyComments(page, guid!!, 1, netCallback)
                } else {
                    Net.instance.getGiftLogPage(page, guid!!, netCallback)
                }
            }
            popup.setDismissListener(object : GiftLogPopupWindow.OnDismissListener {
                override fun onDismiss() {
                    popup.dismiss()
                }
            })
            popup.onShow()
        }
        requireView().findViewById<LinearLayout>(R.id.llGift).setOnClickListener {
            // The popup receives the gift count view through a WeakReference, and receives both
            // gift loaders and an adapter refresh as callbacks. The !! on giftNum throws when the
            // bean had no gift count.
            val popupWindow = GiftPopupWindow(activity!!, guid!!,
                this@MemorialRecommendFragment.isGift, giftNum!!, WeakReference(requireView().findViewById<TextView>(R.id.tvGiftNumber)), familyMuseum, {
                    loadFamilyGifts()
                }, {
                    loadFameGifts()
                }, {
                    giftAdapter?.notifyDataSetChanged()
                }
            )
            popupWindow.onShow()
        }
        // Shows or hides llDetail on each tap and flips introExpanded to match.
        requireView().findViewById<RelativeLayout>(R.id.rlIntroduce).setOnClickListener {
            if (introExpanded) {
                requireView().findViewById<LinearLayout>(R.id.llDetail).visibility = View.GONE
                introExpanded = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.llDetail).visibility = View.VISIBLE
                introExpanded = true
            }
        }
    }

    /**
     * Only delegates to BaseFragment and adds no cleanup of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
