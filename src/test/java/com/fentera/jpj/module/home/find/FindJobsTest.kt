/*
 * Drives the find tab, the surnames tab, their linked pages and the perpetual calendar under
 * Robolectric, with TestBackend reset before each test and settled after it. Screens are taken
 * from the intents that MainActivity started and are built with TestBackend.open. A web page is
 * checked by fetching the URL handed to BrowserActivity and reading its text. Results are read
 * straight from adapters, views and the stored record returned by a backend call.
 */
package com.fentera.jpj.module.home.find

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.find
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.open
import com.fentera.jpj.TestBackend.tapRow
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.find.dynamic.topicdetail.TopicDetailActivity
import com.fentera.jpj.module.find.perpetualcalendar.PerpetualCalendarActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.home.find.surnames.SurnamesFragment
import com.fentera.jpj.module.home.find.surnames.SurnamesSearchActivity
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The surnames tab, the find tab's banner and articles, and the perpetual calendar. */
@RunWith(RobolectricTestRunner::class)
class FindJobsTest {
    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    /**
     * Fetches the page at the given URL. A null URL throws MalformedURLException, so a missing
     * extra fails the test.
     */
    private fun pageOf(url: String?) = URL(url).readText()

    @Test
    fun aSurnameOpensItsOriginPageAndSearchFindsOnlyMatches() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This tab button shows the surnames list that the await below looks for.
        main.findViewById<View>(R.id.rbChat).performClick()
        await("the surnames") { findText(main.window.decorView, "赵") != null }
        tapRow(main.window.decorView, "李")
        val origin = shadowOf(main).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, origin.component!!.className)
        // A surname opens BrowserActivity, and the page at its URL must name that surname.
        assertTrue(pageOf(origin.getStringExtra(BrowserActivity.URL_KEY)).contains("李姓"))

        // The search button sits in the surnames fragment's own toolbar.
        main.supportFragmentManager.fragments.first { it is SurnamesFragment }.requireView().findViewById<View>(R.id.btnToolbarRight).performClick()
        val search = open(shadowOf(main).nextStartedActivity) as SurnamesSearchActivity
        val query = search.findViewById<SearchView>(R.id.searchView)
        // Passing true submits the query rather than only typing it.
        query.setQuery("王", true)
        // Only the exact match remains in the adapter.
        await("the match") { search.surnamesAdapter.data.map { it.name } == listOf("王") }
        query.setQuery("欧阳", true)
        await("no match") { ShadowToast.getTextOfLatestToast() == "未搜索到该姓氏" }
        assertTrue(search.surnamesAdapter.data.isEmpty())
        // Clears earlier toasts, so the next check sees only what the empty query produced.
        ShadowToast.reset()
        query.setQuery("", true)
        TestBackend.settle()
        assertEquals(null, ShadowToast.getTextOfLatestToast()) // an empty search is not sent
    }

    @Test
    fun theFindBannersOpenTheirPageAndTopic() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val find = main.supportFragmentManager.fragments.first { it is NewFindFragment }.requireView()
        // The banner's first child is its ViewPager.
        val pager = find.findViewById<Banner>(R.id.topicBanner).getChildAt(0) as ViewPager
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // The pager creates page views only once it has been measured and laid out, so this
        // repeats inside the await until the banners have loaded. Both sizes are exact: 1080 by
        // 432.
        await("the banners") { pager.measure(exactly(1080), exactly(432)); pager.layout(0, 0, 1080, 432); pager.childCount > 0 }
        // The first banner links to a web page.
        pager.getChildAt(0).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, page.component!!.className)
        assertTrue(pageOf(page.getStringExtra(BrowserActivity.URL_KEY)).contains("修家谱，寻根源"))
        // The second banner opens a topic by its guid.
        pager.getChildAt(1).performClick()
        val topic = shadowOf(main).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, topic.component!!.className)
        assertEquals("t0000000000000000000000000000031", topic.getStringExtra("topic_guid"))
    }

    @Test
    fun anArticleOpensWithItsPageAndAVideoPlaysInItsRow() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await("the first channel's articles") { findText(main.window.decorView, "家谱的由来") != null }
        tapRow(main.window.decorView, "家谱的由来")
        val article = open(shadowOf(main).nextStartedActivity)
        await("the article") { article.findViewById<android.widget.TextView>(R.id.tvToolbarTitle).text == "家谱的由来" }
        // The article body is loaded with loadDataWithBaseURL, and its data is read back from the
        // WebView's shadow.
        val html = shadowOf(find(article.window.decorView, WebView::class.java)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("家谱是记载一个家族世系繁衍和重要人物事迹的书。"))
        // Reads the article's stored record from the backend by its guid.
        val stored = TestBackend.call("find/findDetail", "guid" to "a0000000000000000000000000000001")
        // After the one open above, the stored reading count must be 2.
        assertEquals(2, stored.getAsJsonObject("data").get("reading").asInt)

        // Moves to the second channel, whose list holds a video row.
        main.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        await("the second channel's video") { findText(main.window.decorView, "寻根之旅") != null }
        val row = TestBackend.row(main.window.decorView, "寻根之旅")
        row.findViewById<View>(R.id.btnVideoControl).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Pressing the row's control places a player in the row, and the player's title is the
        // video's.
        val player = find(row, StandardGSYVideoPlayer::class.java)!!
        assertEquals("寻根之旅", player.titleTextView.text)
        // The control hides while the player is shown.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.btnVideoControl).visibility)
    }

    @Test
    fun aPickedDayShowsItsAlmanac() {
        val calendar = Robolectric.buildActivity(PerpetualCalendarActivity::class.java).setup().get()
        // The month view is the calendar view's second child.
        val month = calendar.calendarView.getChildAt(1)
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0)
        month.layout(0, 0, 700, month.measuredHeight)
        // The month is measured, laid out and drawn 700 px wide, so it has day cells for the touch
        // below to land on.
        month.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(700, month.measuredHeight, android.graphics.Bitmap.Config.ARGB_8888)))
        // the first of the shown month sits in the first row, in its weekday's column
        val first = java.util.Calendar.getInstance().apply { set(java.util.Calendar.DAY_OF_MONTH, 1) }
        // Seven columns across 700 px makes each column 100 px wide, and DAY_OF_WEEK counts Sunday
        // as 1. If the 1st is a Wednesday (4), x = 3 * 100 + 50 = 350, the middle of the fourth
        // column, and y = 10 lands in the first row.
        val x = (first.get(java.util.Calendar.DAY_OF_WEEK) - 1) * 100f + 50f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            month.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10f, 0))
        }
        val m = first.get(java.util.Calendar.MONTH)
        assertEquals("公历${first.get(java.util.Calendar.YEAR)}年${m + 1}月1日", calendar.tvMonthDay.text)
        // The sign in effect on the 1st of each month, indexed by month. For example, January (0)
        // gives 摩羯座 and December (11) gives 射手座.
        val signs = listOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座")
        // Picking a day leaves exactly one almanac entry in the adapter.
        val almanac = calendar.adapter.data.single()
        assertEquals(signs[m], almanac.westStar)
        // A day's almanac has a non-empty yi, and naYear is three characters long.
        assertTrue(almanac.yi.isNotEmpty() && almanac.naYear.length == 3)
    }
}
