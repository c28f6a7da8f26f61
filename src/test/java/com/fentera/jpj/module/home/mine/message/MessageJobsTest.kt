/*
 * Checks the mine tab's message screens end to end under Robolectric, against the in-process test
 * backend. The test first seeds the backend through TestBackend.call: a second user gets a name,
 * then likes, comments on and follows a post the logged-in user published. Only after that does it
 * build MainActivity, so each screen loads data that already exists. Every screen is reached by
 * clicking a view and opening the activity that click started. shows then waits until each
 * expected line is on screen, with freshStart before the test and settle after it.
 */
package com.fentera.jpj.module.home.mine.message

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.open
import com.fentera.jpj.TestBackend.tapRow
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.MainActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 我的消息 from the mine tab: likes, comments, follows, reviews and official notices. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {
    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    /**
     * Numbers go in as JSON numbers and anything else as its toString, so the follow call's type 0
     * stays numeric while the contents stay strings.
     */
    private fun json(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        pairs.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) }
    }

    /**
     * Polls, labelled with the joined lines, until every given text is found somewhere under the
     * activity's decor view; where each text sits on screen is not checked.
     */
    private fun shows(screen: Activity, vararg lines: String) =
        await(lines.joinToString()) { lines.all { findText(screen.window.decorView, it) != null } }

    @Test
    fun myMessagesListWhatOthersDidWithMyPosts() {
        val me = TestBackend.loggedIn("13900006501", "secret6501")
        val other = TestBackend.registerUser("13900006502", "secret6502")
        TestBackend.call("user/updateUser", token = other, json = json("surname" to "孙", "name" to "小明"))
        val post = TestBackend.call("dynamic/publishPost", token = me.authenticate,
            json = json("content" to "老宅的照片", "topicGuids" to "t0000000000000000000000000000022")).get("data").asString
        TestBackend.call("dynamic/likeDynamic", token = other, json = json("dynamicGuid" to post))
        TestBackend.call("dynamic/sendComment", token = other, json = json("dynamicGuid" to post, "content" to "好有年代感"))
        TestBackend.call("dynamic/follow", token = other, json = json("targetGuid" to me.guid, "type" to 0))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbOwn).performClick()
        await("the mine rows") { findText(main.window.decorView, "我的消息") != null }
        // The flag is set just before the tap, so the assertion after it shows that opening the
        // row is what clears it.
        App.messageState().hasUnread = true
        tapRow(main.window.decorView, "我的消息")
        assertFalse(App.messageState().hasUnread)
        val messages = open(shadowOf(main).nextStartedActivity)

        messages.findViewById<View>(R.id.rlZan).performClick()
        val fabulous = open(shadowOf(messages).nextStartedActivity)
        shows(fabulous, "孙小明", "赞了你的帖子：老宅的照片")
        // The like is on the pager's first page; moving to index 1 brings the comment into view.
        fabulous.findViewById<ViewPager>(R.id.fabulousViewPager).currentItem = 1
        shows(fabulous, "评论了你的帖子：好有年代感")

        for ((id, line) in listOf(R.id.rlFollow to "关注了你", R.id.rlOfficial to "你的帖子已通过审核：老宅的照片",
                R.id.RlNotice to "家谱上线了纪念馆，欢迎为先人建馆缅怀。")) {
            messages.findViewById<View>(id).performClick()
            val list = open(shadowOf(messages).nextStartedActivity)
            shows(list, line)
            // Finding the expected line is not enough: each list must also show neither of the two
            // empty-state texts.
            assertTrue(texts(list.window.decorView).none { it == "暂无消息" || it == "还没有新的关注" })
        }
        // Runs whatever is still queued on the main looper before the @After step.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
