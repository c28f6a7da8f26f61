package com.fentera.jpj.module.monument

import android.app.Activity
import android.content.Intent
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
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.monument.memorialhall.RecommendPagerAdapter
import com.fentera.jpj.module.monument.memorialhall.recommend.MemorialRecommendFragment
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.tool.PrefHelper
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The memorial tab (T1): the halls feed, categories, family halls and what a hall offers. */
@RunWith(RobolectricTestRunner::class)
class MemorialJobsTest {
    private val server = TestBackend.server

    @Before
    fun fresh() {
        TestBackend.freshRepository()
        PrefHelper.putBoolean("argreeService", true)
    }

    @After
    fun settle() = TestBackend.settle()

    private lateinit var user: UserDaoBean
    private lateinit var home: ActivityController<MainActivity>

    /** Main opened on the memorial tab with the feed's first halls shown. */
    private fun memorialTab(mobile: String): MainActivity {
        user = TestBackend.loggedIn(mobile, "pass1234")
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.rbFriend).performClick()
        await("the feed") { feed().adapter!!.itemCount > 0 }
        return home.get()
    }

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

    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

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
        assertEquals(stored("c0000000000000000000000000000001").get("likeNum").asString, text(first, R.id.tvFabulousNumber))
        await("the offerings") { items(first.findViewById(R.id.giftRecycler)).isNotEmpty() }
        assertEquals("敬献了2菊花", items(first.findViewById(R.id.giftRecycler))[1])
        assertTrue(texts(hall(1)).contains("岳飞"))
        // the last hall of the first page asks for the next
        await("the next page") { feed().adapter!!.itemCount == 3 }
        val event = hall(2)
        assertTrue(texts(event).contains("唐山大地震"))
        assertEquals("发生地：河北唐山", text(event, R.id.tvDiePlace))
    }
}
