/*
 * Robolectric tests that drive the app's memorial tab against TestBackend, an in-process backend
 * reached through `TestBackend.call` and `TestBackend.server`. Each test first seeds data through
 * backend calls or wallet credits, then opens `MainActivity` on the memorial tab and clicks
 * through halls, popups, dialogs and child activities. Afterwards it reads results back both from
 * the views and from the same backend calls. The private helpers carry the shared state: `home`
 * holds the current main activity and `user` holds the logged-in account. `popup()`, `opened()`
 * and `goods()` always re-read the newest window, started activity or pager page, so their results
 * go stale once the screen changes.
 */
package com.fentera.jpj.module.monument

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.base.BaseMusicActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.user_list.UserListFragment
import com.fentera.jpj.module.monument.memorialhall.RecommendPagerAdapter
import com.fentera.jpj.module.monument.memorialhall.celebrity.MemorialCelebrityFragment
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.HallDetailsActivity
import com.fentera.jpj.module.monument.memorialhall.select_bg_and_music.SelectBgActivity
import com.google.android.material.tabs.TabLayout
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.suke.widget.SwitchButton
import com.fentera.jpj.module.monument.memorialhall.recommend.MemorialRecommendFragment
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.tool.PrefHelper
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The memorial tab (纪念馆): the halls feed, categories, family halls and what a hall offers. */
@RunWith(RobolectricTestRunner::class)
class MemorialJobsTest {
    /**
     * The shared backend, used directly to credit points or commission to an account and to
     * inspect payment orders without going through the UI.
     */
    private val server = TestBackend.server

    /**
     * Hall guids that tests pass to backend calls such as `stored()` and `getFameComments`, and
     * that `buyGoods` uses as the goods key; the UI is never given them directly.
     */
    companion object {
        const val KONGZI = "c0000000000000000000000000000001"
        const val YUEFEI = "c0000000000000000000000000000003"
        const val LIBAI = "c0000000000000000000000000000002"
        const val CHRYSANTHEMUM = "e0000000000000000000000000000001"
    }

    /**
     * Runs before every test, so each one starts from fresh repository data and a reset
     * `MonumentUIDataHandler`. Without the reset, a monument cached by one test could already
     * satisfy the `MonumentUIDataHandler.monument != null` wait of another.
     */
    @Before
    fun fresh() {
        TestBackend.freshRepository()
        PrefHelper.putBoolean("argreeService", true)
        MonumentUIDataHandler.reset()
        // the media host: every source plays (as a 1 s track)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /**
     * Runs after every test and lets pending backend work finish, so it cannot land in the next
     * test's fresh repository.
     */
    @After
    fun settle() = TestBackend.settle()

    /**
     * Set by `memorialTab(mobile)` or directly by a test. `wallet()`, `familyWithDeadMember()` and
     * the wallet credits read it, so calling them before a login throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var user: UserDaoBean
    /**
     * Replaced on every `memorialTab()` call. Helpers such as `feed()` and `tab()` always look
     * through the current controller, never an earlier one.
     */
    private lateinit var home: ActivityController<MainActivity>

    /** Main opened on the memorial tab (for a user logged in with this phone) with the feed's first halls shown. */
    private fun memorialTab(mobile: String? = null): MainActivity {
        // A null mobile skips the login and keeps the current `user`. Tests rely on this to log in
        // first, seed data with that user's token, and only then open the tab.
        mobile?.let { user = TestBackend.loggedIn(it, "pass1234") }
        // `setup()` takes the activity through create, start and resume before the click below
        // switches tabs.
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.rbFriend).performClick()
        // Polls until the feed's adapter has items. The `!!` assumes the pager already has an
        // adapter once the tab is shown.
        await("the feed") { feed().adapter!!.itemCount > 0 }
        return home.get()
    }

    /**
     * Looked up on each call rather than cached, because `home` is rebuilt when the likes test
     * recreates the activity.
     */
    private fun feed(): ViewPager2 = home.get().findViewById(R.id.mViewPager2)

    /** The hall the feed shows at this position. */
    private fun hall(position: Int): View {
        feed().setCurrentItem(position, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return ((feed().adapter as RecommendPagerAdapter).getFragment(position) as MemorialRecommendFragment).requireView()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** A hall as the stand-in holds it. */
    private fun stored(guid: String): JsonObject =
        TestBackend.call("memorial/loadCategoryDetail", "guid" to guid).getAsJsonObject("data")

    /** A user of another phone with this many points; gives the token. */
    private fun funded(mobile: String, points: Long): String =
        TestBackend.registerUser(mobile, "pass1234").also { server.wallets.addIntegral(server.accounts.byMobile(mobile)!!, points) }

    /**
     * Reads the newest popup window of the application on each call. After a second popup opens,
     * an earlier result no longer refers to the shown one.
     */
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /**
     * Flattens the texts of every row currently attached to the list, row by row. Rows the
     * RecyclerView has not laid out are not included.
     */
    private fun items(recycler: RecyclerView): List<String> =
        (0 until recycler.childCount).flatMap { texts(recycler.getChildAt(it)) }

    @Test
    fun hallsFeedShowsRecommendedHallsWithTheirGiftsAndCategoryTabs() {
        TestBackend.call("memorial/buyFameGift", token = funded("13900001201", 100), json = JsonObject().apply {
            addProperty("fameGuid", "c0000000000000000000000000000001"); addProperty("giftGuid", "e0000000000000000000000000000001"); addProperty("giftCount", 2)
        })
        memorialTab("13900001200")
        assertEquals(listOf("家族", "推荐", "名人", "烈士", "事件"), texts(home.get().findViewById(R.id.smartTab)))
        val first = hall(0)
        assertTrue(texts(first).contains("孔子"))
        assertEquals("（公元前）551年9月28日~（公元前）479年4月11日", text(first, R.id.tvBirthday))
        assertEquals("安葬地：曲阜孔林", text(first, R.id.tvDiePlace))
        assertEquals(stored(KONGZI).get("likeNum").asString, text(first, R.id.tvFabulousNumber))
        await("the offerings") { items(first.findViewById(R.id.giftRecycler)).isNotEmpty() }
        // Index 1 is the second text in the flattened list of all ticker rows, not the second row.
        assertEquals("敬献了2菊花", items(first.findViewById(R.id.giftRecycler))[1])
        // the last hall of the first page asks for the next, once however often the scroll reports it
        val scrolls = ViewPager2::class.java.getDeclaredField("mExternalPageChangeCallbacks").apply { isAccessible = true }.get(feed()) as ViewPager2.OnPageChangeCallback
        repeat(3) { scrolls.onPageScrolled(1, 0f, 0) }
        assertTrue(texts(hall(1)).contains("岳飞"))
        // Lets the next-page request complete before the item count is checked.
        TestBackend.settle()
        // Three is the two halls of the first page plus the one hall of the next page. The count
        // proves the three scroll reports fetched that page once.
        assertEquals(3, feed().adapter!!.itemCount)
        val event = hall(2)
        assertTrue(texts(event).contains("唐山大地震"))
        assertEquals("发生地：河北唐山", text(event, R.id.tvDiePlace))
    }

    /** The screen the app started last, set up. */
    private fun <T : Activity> opened(type: Class<T>): ActivityController<T> {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** The tab of the memorial page with this title. */
    private fun tab(title: String) {
        val tabs = home.get().findViewById<SmartTabLayout>(R.id.smartTab)
        (0 until 5).map { tabs.getTabAt(it) }.first { (it as TextView).text == title }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun categoryGridOpensTheHallFullScreen() {
        memorialTab("13900001202")
        tab("烈士")
        val grid = home.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<MemorialCelebrityFragment>().first { it.arguments!!.getString("guid") == "9a3c91e6ef3711e99ae19c5c8e7b8156" }
            .requireView().findViewById<RecyclerView>(R.id.celebrityRecyclerView)
        await("the martyrs") { items(grid).containsAll(listOf("岳飞", "文天祥")) }
        // Clicks the second laid-out row of the grid, which the following wait expects to be 文天祥.
        grid.getChildAt(1).performClick()
        val details = opened(HallDetailsActivity::class.java).get()
        await("the hall") { texts(details.window.decorView).contains("文天祥") }
        val shown = texts(details.window.decorView)
        assertTrue(shown.containsAll(listOf("烈士详情", "出生地：吉州庐陵", "安葬地：吉安富田", "离世原因：就义")))
    }

    @Test
    fun familyHallsAreTheDeadMembersOfTheGenealogy() {
        // The login comes first because `familyWithDeadMember()` needs `user`'s token.
        // `memorialTab()` is then called without a mobile so the same user stays logged in.
        user = TestBackend.loggedIn("13900001203", "pass1234")
        val dead = familyWithDeadMember()
        memorialTab()
        val list = deadMembers()
        assertFalse(items(list).contains("李明"))
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("李守仁") }.findViewById<View>(R.id.imgMemorial).performClick()
        val details = opened(HallDetailsActivity::class.java).get()
        await("the hall") { texts(details.window.decorView).contains("李守仁") }
        assertTrue(texts(details.window.decorView).containsAll(listOf("家族馆详情", "1930年5月1日~2001年3月2日", "安葬地：南山公墓")))
        // Cross-checks on the backend that the guid returned for the added member loads the same
        // name the hall showed.
        assertEquals("李守仁", TestBackend.call("memorial/loadDetail", "guid" to dead, token = user.authenticate).getAsJsonObject("data").get("name").asString)
    }

    @Test
    fun likesAreSentWhenTheHallIsLeftAndShownAgain() {
        memorialTab("13900001204")
        val before = stored(KONGZI).get("likeNum").asInt
        val hall = hall(0)
        repeat(3) { hall.findViewById<View>(R.id.redHeart).performClick() }
        assertEquals("${before + 3}", text(hall, R.id.tvFabulousNumber))
        home.pause()
        await("the likes") { stored(KONGZI).get("likeNum").asInt == before + 3 }
        // The old activity is stopped and destroyed before `memorialTab()` builds a new one, so
        // the count below comes from a fresh screen.
        home.stop().destroy()
        memorialTab()
        assertEquals("${before + 3}", text(hall(0), R.id.tvFabulousNumber))
    }

    @Test
    fun mourningIsStoredAndListedNewestFirst() {
        memorialTab("13900001205")
        val before = stored(YUEFEI).get("commentNum").asInt
        val hall = hall(1)
        hall.findViewById<View>(R.id.imgComment).performClick()
        var popup = popup()
        // The first send has nothing typed in `etComment`, so it is refused with the toast checked
        // below.
        popup.findViewById<View>(R.id.btnCommentSend).performClick()
        assertEquals("请输入悼念内容", ShadowToast.getTextOfLatestToast())
        popup.findViewById<EditText>(R.id.etComment).setText("精忠报国，千古流芳")
        popup.findViewById<View>(R.id.btnCommentSend).performClick()
        await("the mourning") { ShadowToast.getTextOfLatestToast() == "悼念成功！" }
        assertEquals("${before + 1}", text(hall, R.id.tvCommentNumber))
        assertEquals("精忠报国，千古流芳", TestBackend.call("memorial/getFameComments", "guid" to YUEFEI)
            .getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject.get("content").asString)
        // The popup is closed and opened again, so the comment list is loaded anew rather than
        // patched locally.
        popup.findViewById<View>(R.id.imgCommentClose).performClick()
        hall.findViewById<View>(R.id.imgComment).performClick()
        // The reopened popup is a new window, so the earlier `popup` reference is replaced.
        popup = popup()
        val list = popup.findViewById<RecyclerView>(R.id.commentRecycler)
        await("the comments") { list.childCount > 0 }
        assertTrue(texts(list.getChildAt(0)).containsAll(listOf("13900001205", "精忠报国，千古流芳")))
    }

    @Test
    fun giftLogListsTheOfferingsAndAGiftShowsTheTimeLeft() {
        TestBackend.call("memorial/buyFameGift", token = funded("13900001207", 100), json = JsonObject().apply {
            addProperty("fameGuid", YUEFEI); addProperty("giftGuid", "e0000000000000000000000000000004"); addProperty("giftCount", 3)
        })
        memorialTab("13900001206")
        val hall = hall(1)
        // the hall's own gift icon (the ticker's rows hold an imgGift too)
        hall.findViewById<View>(R.id.llRightBar).findViewById<View>(R.id.imgGift).performClick()
        val log = popup().findViewById<RecyclerView>(R.id.giftLogRecycler)
        await("the gift log") { log.childCount > 0 }
        assertTrue(texts(log.getChildAt(0)).containsAll(listOf("13900001207", "敬献了3份红烛")))
        // The log popup is closed first, so the ticker below is tapped on the hall itself.
        popup().findViewById<View>(R.id.imgGiftLogClose).performClick()
        val ticker = hall.findViewById<RecyclerView>(R.id.giftRecycler)
        await("the offerings") { ticker.childCount > 0 }
        ticker.getChildAt(0).performClick()
        val detail = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        // 红烛 stand 30 days: the boxes read 3 0 days, 0 0 hours
        assertTrue(detail.containsAll(listOf("13900001207敬献岳飞", "红烛", "敬献个数：3")))
        assertEquals(listOf("3", "0", "0", "0"), listOf(R.id.tvTimeOne, R.id.tvTimeTwo, R.id.tvTimeThree, R.id.tvTimeFour)
            .map { ShadowDialog.getLatestDialog().findViewById<TextView>(it).text.toString() })
    }

    /** The goods grid the gift popup shows on its current tab. */
    private fun goods(popup: View): RecyclerView {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val pager = popup.findViewById<ViewPager2>(R.id.viewPager)
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.findViewById(R.id.recyclerPresent)
    }

    /**
     * Clicks the first laid-out cell whose texts contain the name, and throws if none does.
     */
    private fun pick(grid: RecyclerView, name: String) =
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { texts(it).contains(name) }.performClick()

    /**
     * The logged-in user's wallet as the backend holds it, read with that user's token.
     */
    private fun wallet(): JsonObject = TestBackend.call("wallet/getWallet", token = user.authenticate).getAsJsonObject("data")

    @Test
    fun offeringsAreBoughtWithPointsOrGivenFromStock() {
        user = TestBackend.loggedIn("13900001208", "pass1234")
        server.wallets.addIntegral(server.accounts.byMobile(user.mobile!!)!!, 100)
        TestBackend.call("memorial/buyGoods", token = user.authenticate, json = JsonObject().apply { addProperty("goodsGuid", CHRYSANTHEMUM); addProperty("count", 3) })
        memorialTab()
        val hall = hall(0)
        val gifts = text(hall, R.id.tvGiftNumber).toInt()
        hall.findViewById<View>(R.id.llGift).performClick()
        val popup = popup()
        await("the balance") { text(popup, R.id.tvMoneyNumber) == "85" }
        // buy: 2 lilies at 10
        pick(goods(popup), "百合")
        // One tap raises the count from 1 to 2, so the total reads 2 × 10 = 20.
        popup.findViewById<View>(R.id.btnNumAdd).performClick()
        assertEquals("20", text(popup, R.id.tvTotalMoney))
        popup.findViewById<View>(R.id.btnSendPresent).performClick()
        // 85 − 20 = 65 after the purchase.
        await("the new balance") { text(popup, R.id.tvMoneyNumber) == "65" }
        // The hall's gift number rises by one for this sending, even though two lilies were sent.
        assertEquals("${gifts + 1}", text(hall, R.id.tvGiftNumber))
        assertEquals(65, wallet().get("integral").asInt)
        assertEquals("敬献了2份百合", TestBackend.call("memorial/getGiftLogPage", "guid" to KONGZI).getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject.get("content").asString)
        // too few points: 9 lilies
        pick(goods(popup), "百合")
        // 9 × 10 = 90 points against a balance of 65, so the send is refused and the wallet stays
        // at 65.
        popup.findViewById<EditText>(R.id.etNum).setText("9")
        popup.findViewById<View>(R.id.btnSendPresent).performClick()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "您当前孝心值不足！" }
        assertEquals(65, wallet().get("integral").asInt)
        // give from stock: the 3 chrysanthemums held, not 4
        popup.findViewById<View>(R.id.rbTypeMine).performClick()
        pick(goods(popup), "菊花")
        popup.findViewById<EditText>(R.id.etNum).setText("4")
        popup.findViewById<View>(R.id.btnSendPresent).performClick()
        // The toast is read right after the click with no wait, because the stock count is checked
        // before any backend call.
        assertEquals("当前没有那么多礼品哦", ShadowToast.getTextOfLatestToast())
        popup.findViewById<EditText>(R.id.etNum).setText("2")
        popup.findViewById<View>(R.id.btnSendPresent).performClick()
        await("the offering") { ShadowToast.getTextOfLatestToast() == "赠送成功" }
        // Offering 2 of the 3 held chrysanthemums leaves 1 in stock.
        assertEquals(1, TestBackend.call("memorial/getMonumentGoods", token = user.authenticate).getAsJsonObject("data")
            .getAsJsonArray("familyGoodsList")[0].asJsonObject.get("count").asInt)
        assertEquals("敬献了2份菊花", TestBackend.call("memorial/getGiftLogPage", "guid" to KONGZI).getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject.get("content").asString)
    }

    @Test
    fun rechargeFromTheGiftPopupPaysWithCommissionNotThroughTheUnpaidPayServices() {
        user = TestBackend.loggedIn("13900001209", "pass1234")
        server.wallets.addCommission(server.accounts.byMobile(user.mobile!!)!!, 10000)
        memorialTab()
        hall(0).findViewById<View>(R.id.llGift).performClick()
        val gift = popup()
        gift.findViewById<View>(R.id.btnRecharge).performClick()
        val recharge = popup()
        val packs = recharge.findViewById<RecyclerView>(R.id.recyclerView)
        await("the packs") { items(packs).contains("60 孝心值") }
        // WeChat Pay: the order is made, the user leaves without paying, the order is cancelled
        recharge.findViewById<View>(R.id.btnFull).performClick()
        await("the pay dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPayNow).performClick()
        await("the cancel") { server.wallets.orders.any { it.get("userGuid").asString == user.guid && it.get("state").asInt == 2 } }
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        // The unpaid and cancelled order leaves the wallet's points at 0.
        assertEquals(0, wallet().get("integral").asInt)
        // commission: 60.00 of 100.00 buys 60 points
        recharge.findViewById<View>(R.id.btnFull).performClick()
        var pay = ShadowDialog.getLatestDialog()
        assertEquals("佣金支付（可用 ￥100）", pay.findViewById<TextView>(R.id.tvCommissionSum).text.toString())
        pay.findViewById<View>(R.id.rbPayCommission).performClick()
        pay.findViewById<View>(R.id.btnPayNow).performClick()
        await("the payment") { ShadowToast.getTextOfLatestToast() == "支付成功" }
        await("the balance") { text(recharge, R.id.tvMoneyNumber) == "60" && text(gift, R.id.tvMoneyNumber) == "60" }
        // 10000 − 6000 = 4000 hundredths left after paying 60.00 for 60 points.
        assertEquals(4000, wallet().get("commission").asInt)
        // too little commission for 300 points at 300.00
        pick(packs, "300 孝心值")
        recharge.findViewById<View>(R.id.btnFull).performClick()
        pay = ShadowDialog.getLatestDialog()
        pay.findViewById<View>(R.id.rbPayCommission).performClick()
        pay.findViewById<View>(R.id.btnPayNow).performClick()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "您当前佣金不足！" }
        // The refused payment leaves the commission unchanged.
        assertEquals(4000, wallet().get("commission").asInt)
        // a SVIP plan is not sold here
        pick(packs, "1000 孝心值")
        recharge.findViewById<View>(R.id.btnFull).performClick()
        assertEquals("豪华会员不能在此购买", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Reads `BaseMusicActivity`'s private `player` by reflection. It defaults to the main activity
     * but also takes a hall details screen, which has its own player.
     */
    private fun player(activity: Activity = home.get()): MediaPlayer = BaseMusicActivity::class.java.getDeclaredField("player")
        .apply { isAccessible = true }.get(activity) as MediaPlayer

    @Test
    fun hallMusicPlaysTheDefaultTuneAndStopsOnAnotherTab() {
        memorialTab("13900001210")
        hall(0).findViewById<View>(R.id.imgMusic).performClick()
        await("the music") { shadowOf(player()).state == ShadowMediaPlayer.State.STARTED }
        assertTrue(player().isLooping)
        home.get().findViewById<View>(R.id.rbFind).performClick()
        await("the pause") { shadowOf(player()).state == ShadowMediaPlayer.State.PAUSED }
        home.get().findViewById<View>(R.id.rbFriend).performClick()
        await("the music again") { shadowOf(player()).state == ShadowMediaPlayer.State.STARTED }
        // left for another app and back: the stopped player is prepared again and plays (a call in a
        // wrong state puts the player in its error state, as a device's does)
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        // The full lifecycle of leaving the app and coming back, in the order Android calls it.
        home.pause().stop().restart().start().resume()
        await("the music after a stop") { shadowOf(player()).state == ShadowMediaPlayer.State.STARTED }
        hall(0).findViewById<View>(R.id.imgMusic).performClick()
        await("the pause") { shadowOf(player()).state == ShadowMediaPlayer.State.PAUSED }
    }

    /** The hall of 李白 opened from the famous people's grid. */
    private fun liBaiHall(): ActivityController<HallDetailsActivity> {
        tab("名人")
        val grid = home.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<MemorialCelebrityFragment>().first { it.arguments!!.getString("guid") == "86b1847def3711e99ae19c5c8e7b8156" }
            .requireView().findViewById<RecyclerView>(R.id.celebrityRecyclerView)
        await("the famous") { items(grid).contains("李白") }
        pick(grid, "李白")
        return opened(HallDetailsActivity::class.java).also { details -> await("the hall") { texts(details.get().window.decorView).contains("李白") } }
    }

    /** The scene picker the hall's "+" menu opens for this item, the hall left for it. */
    private fun picker(details: ActivityController<HallDetailsActivity>, item: Int): Pair<Intent, SelectBgActivity> {
        details.get().findViewById<View>(R.id.imgJia).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        val intent = shadowOf(details.get()).nextStartedActivityForResult.intent
        details.pause()
        return intent to Robolectric.buildActivity(SelectBgActivity::class.java, intent).setup().get()
            .also { picker -> await("the scenes") { picker.findViewById<RecyclerView?>(R.id.selectRecyclerView)?.let { items(it).isNotEmpty() } == true } }
    }

    /** Back from the picker to the hall with what the picker chose. */
    private fun back(details: ActivityController<HallDetailsActivity>, intent: Intent, picker: SelectBgActivity) {
        await("the change") { picker.isFinishing }
        shadowOf(details.get()).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        details.resume()
    }

    @Test
    fun hallTakesANewMusicAndBackgroundFromThePicker() {
        memorialTab("13900001211")
        val hall = liBaiHall()
        val details = hall.get()
        // music: 梅花三弄 costs 10 points
        var (intent, picker) = picker(hall, R.id.tvChangeMusic)
        assertEquals(listOf("古典", "轻音乐"), texts(picker.findViewById(R.id.selectBgSmart)))
        val list = picker.findViewById<RecyclerView>(R.id.selectRecyclerView)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("梅花三弄") }
        // The user has 0 points here, so the first choice of a 10-point tune is refused. After 10
        // points are credited, the same row is tapped again.
        row.findViewById<View>(R.id.tvSelect).performClick()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "您当前孝心值不足！" }
        server.wallets.addIntegral(server.accounts.byMobile(user.mobile!!)!!, 10)
        row.findViewById<View>(R.id.tvSelect).performClick()
        back(hall, intent, picker)
        assertEquals("更换成功！", ShadowToast.getTextOfLatestToast())
        // 10 − 10 = 0 points after the tune is bought.
        assertEquals(0, wallet().get("integral").asInt)
        val music = stored(LIBAI).get("backgroundMusic").asString
        assertTrue(music.endsWith("music-meihua.mp3"))
        // The hall's player must end up on the stored music URL, compared as a Robolectric
        // `DataSource` built from the same URI.
        await("the new music") { shadowOf(player(details)).dataSource == DataSource.toDataSource(details, Uri.parse(music)) }
        // background: 青山
        picker(hall, R.id.tvChangeBg).let { intent = it.first; picker = it.second }
        pick(picker.findViewById(R.id.selectRecyclerView), "青山")
        // Choosing a background asks for confirmation in a dialog before the picker returns.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirmOk).performClick()
        back(hall, intent, picker)
        val background = stored(LIBAI).get("backgroundImage").asString
        assertTrue(background.endsWith("scene-qingshan.jpg"))
        // The hall rebuilds its page from the new data, so the wait looks for a
        // `MemorialRecommendFragment` whose bean carries the stored background.
        await("the new page") {
            details.supportFragmentManager.fragments.filterIsInstance<MemorialRecommendFragment>().any { it.recommendBean?.backgroundImage == background }
        }
    }

    /** MonumentActivity has no caller in the app: it is opened here as its start opens it. */
    @Test
    fun memberMemorialPageTakesCommentsAndOfferings() {
        // Credits 100 points, then buys two incense sticks at 2 each and offers both from stock on
        // the member's page.
        user = TestBackend.loggedIn("13900001212", "pass1234")
        server.wallets.addIntegral(server.accounts.byMobile(user.mobile!!)!!, 100)
        val dead = familyWithDeadMember()
        memorialTab()
        // Its returned list is not used. It waits until the family data has loaded before the
        // member page opens.
        deadMembers()
        MonumentActivity.start(home.get(), dead)
        val page = opened(MonumentActivity::class.java).get().window.decorView
        await("the member") { text(page, R.id.tvToolbarTitle) == "李守仁" }
        val log = page.findViewById<RecyclerView>(R.id.recycler)
        // Setting `isChecked` runs the switch's listener, and a second of idling lets it update
        // the label to 公开 before the comment is sent.
        page.findViewById<SwitchButton>(R.id.sbCommentState).isChecked = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("公开", text(page, R.id.tvCommentState))
        page.findViewById<EditText>(R.id.etComment).setText("父亲安息")
        page.findViewById<View>(R.id.btnSendMsg).performClick()
        await("the comment") { log.childCount > 0 && texts(log.getChildAt(0)).contains("父亲安息") }
        // buy 2 incense sticks (2 points each) into the stock, then offer them
        page.findViewById<View>(R.id.btnOpenPresent).performClick()
        // Tab 1 of the gift panel is the one whose goods cost points, so the purchase below takes
        // from the wallet.
        page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        pick(goods(page), "清香")
        page.findViewById<EditText>(R.id.etNum).setText("2")
        page.findViewById<View>(R.id.btnSendPresent).performClick()
        // After the purchase the count field goes back to 1 and `MonumentUIDataHandler` holds a
        // monument.
        await("the purchase") { text(page, R.id.etNum) == "1" && MonumentUIDataHandler.monument != null }
        // 100 − 2 × 2 = 96 points.
        assertEquals(96, wallet().get("integral").asInt)
        page.findViewById<View>(R.id.rbTypeMine).performClick()
        // The stock grid shows the bought incense with its count of 2.
        await("the stock") { items(goods(page)).containsAll(listOf("清香", "x2")) }
        pick(goods(page), "清香")
        page.findViewById<EditText>(R.id.etNum).setText("2")
        page.findViewById<View>(R.id.btnSendPresent).performClick()
        await("the offering") { log.childCount > 1 && texts(log.getChildAt(0)).contains("敬献了2份清香") }
        // Offering both held sticks empties the member's stock list on the backend.
        assertEquals(0, TestBackend.call("memorial/getMemberMonumentGoods", "memberGuid" to dead, token = user.authenticate)
            .getAsJsonObject("data").getAsJsonArray("familyGoodsList").size())
    }

    /** The list of the family tab, showing the dead member. */
    private fun deadMembers(): RecyclerView {
        tab("家族")
        val list = home.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<UserListFragment>().first().requireView().findViewById<RecyclerView>(R.id.recycler)
        await("the dead members") { items(list).contains("李守仁") }
        return list
    }

    /** The user's genealogy: the user (李明) and his dead father (李守仁); gives the father's guid. */
    private fun familyWithDeadMember(): String {
        val genealogy = TestBackend.call("genealogy/createGenealogy", token = user.authenticate, json = JsonObject().apply {
            addProperty("name", "李氏家谱"); addProperty("surname", "李")
            add("member", JsonObject().apply { addProperty("surname", "李"); addProperty("name", "明"); addProperty("sex", 1); addProperty("userGuid", user.guid) })
        }).getAsJsonObject("data")
        return TestBackend.call("member/addMember", token = user.authenticate, json = JsonObject().apply {
            addProperty("genealogyGuid", genealogy.get("guid").asString); addProperty("rootMemberGuid", genealogy.get("centerMemberGuid").asString)
            addProperty("addType", 1)
            add("addMember", JsonObject().apply {
                addProperty("surname", "李"); addProperty("name", "守仁"); addProperty("sex", 1); addProperty("isDead", 1)
                addProperty("birthday", "公元/1930/5/1/公历"); addProperty("deadday", "公元/2001/3/2/公历"); addProperty("burialPlace", "南山公墓")
            })
        }).getAsJsonObject("data").get("guid").asString
    }
}
