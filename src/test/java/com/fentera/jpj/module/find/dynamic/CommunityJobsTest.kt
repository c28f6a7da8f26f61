package com.fentera.jpj.module.find.dynamic

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.adapter.FindPagerAdapter
import com.fentera.jpj.module.find.MessagePicturesLayout
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.tool.PrefHelper
import com.github.ielse.imagewatcher.FileHelper
import com.github.ielse.imagewatcher.ImageWatcher
import com.google.gson.JsonObject
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The community feed (寻根动态) and the screens it opens, as a user reaches them from the home screen. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {
    private val server = TestBackend.server

    @Before
    fun fresh() {
        TestBackend.freshRepository()
        PrefHelper.putBoolean("argreeService", true)
    }

    @After
    fun settle() = TestBackend.settle()

    /** A post another client of a user (of this token) published. */
    private fun post(token: String?, content: String, vararg topics: String, images: String? = null): String {
        val body = JsonObject().apply {
            addProperty("content", content); addProperty("topicGuids", topics.joinToString(",")); images?.let { addProperty("images", it) }
        }
        return TestBackend.call("dynamic/publishPost", token = token, json = body).get("data").asString
    }

    /** The screen an activity started last, set up. */
    private fun <T : Activity> opened(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** Clicks the list row that shows this text. */
    private fun clickRow(root: View, text: String) {
        var view = findText(root, text)!!
        while (view.parent !is RecyclerView) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> findAll(view: View, type: Class<T>): List<T> = listOfNotNull(view.takeIf { type.isInstance(it) }?.let(type::cast)) +
        if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it), type) } else emptyList()

    private fun openFeed(): DynamicActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.rbFind).performClick()
        await("the applets") { findText(home.window.decorView, "寻根动态") != null }
        clickRow(home.window.decorView, "寻根动态")
        return opened(home)
    }

    /** The feed's page at this tab, shown. */
    private fun page(feed: DynamicActivity, tab: Int): View {
        val pager = feed.findViewById<ViewPager>(R.id.viewpager)
        pager.currentItem = tab
        shadowOf(Looper.getMainLooper()).idle()
        return (pager.adapter as FindPagerAdapter).getFragment(tab).requireView()
    }

    @Test
    fun browseTheFeedThenViewAndSaveAPicture() {
        val author = TestBackend.registerUser("13900001411", "secret1411")
        server.files["old-photo.jpg"] = byteArrayOf(7, 7, 7)
        val older = post(author, "寻找王氏宗亲", "t0000000000000000000000000000011")
        post(author, "晒晒老照片", "t0000000000000000000000000000022", images = server.url() + "files/old-photo.jpg")
        TestBackend.call("dynamic/likeDynamic", token = author, json = JsonObject().apply { addProperty("dynamicGuid", older) })
        TestBackend.loggedIn("13900001401", "secret1401")
        val feed = openFeed()
        assertEquals(listOf("关注", "推荐", "最新", "视频"), texts(feed.findViewById(R.id.tab)))
        val posts = { view: View -> texts(view).filter { it == "寻找王氏宗亲" || it == "晒晒老照片" } }
        // recommended: the liked post first; newest: the later post first
        val recommended = page(feed, 1)
        await("the recommended posts") { posts(recommended).size == 2 }
        assertEquals(listOf("寻找王氏宗亲", "晒晒老照片"), posts(recommended))
        val newest = page(feed, 2)
        await("the newest posts") { posts(newest).size == 2 }
        assertEquals(listOf("晒晒老照片", "寻找王氏宗亲"), posts(newest))
        assertTrue(texts(newest).containsAll(listOf("#老照片", "#寻找宗亲", "1")))

        val cell = findAll(newest, MessagePicturesLayout::class.java).first { it.isShown }.getChildAt(0)
        findAll(cell, ImageView::class.java).first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val watcher = findAll(feed.window.decorView, ImageWatcher::class.java).single()
        assertTrue(watcher.isShown)
        // the device runs FileDownloader's download service when the app binds it
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(feed.application).setComponentNameAndServiceForBindService(ComponentName(feed, service.javaClass), service.onBind(Intent()))
        val download = (0 until watcher.childCount).map { watcher.getChildAt(it) }.filterIsInstance<ImageView>().first()
        download.performClick()
        val saved = File(FileHelper.getDownloadDir("exampleapp"), "old-photo.jpg")
        await("the picture saved") { !download.isEnabled }
        assertTrue(saved.readBytes().contentEquals(byteArrayOf(7, 7, 7)))
        feed.onBackPressed()
        assertFalse(watcher.isShown)
    }

    /** The post form the feed's post button opens for pictures or a video. */
    private fun compose(feed: Activity, kind: Int): org.robolectric.android.controller.ActivityController<com.fentera.jpj.module.find.dynamic.posting.PushPostActivity> {
        feed.findViewById<View>(R.id.btnPushMsg).performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(kind).performClick()
        val intent = shadowOf(feed).nextStartedActivity
        return Robolectric.buildActivity(com.fentera.jpj.module.find.dynamic.posting.PushPostActivity::class.java, intent).setup()
    }

    /** Picks a topic of a category in the topic square that a button of the form opens. */
    private fun pickTopic(form: Activity, button: Int, category: String, topic: String) {
        form.findViewById<View>(button).performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        val square = Robolectric.buildActivity(com.fentera.jpj.module.find.dynamic.topicsquare.TopicSquareActivity::class.java, request.intent).setup().get()
        await("the first category's topics") { square.findViewById<RecyclerView>(R.id.topicSquareRight).childCount > 0 }
        clickRow(square.window.decorView, category)
        await("the topics") { findText(square.window.decorView, "#$topic") != null }
        clickRow(square.window.decorView, "#$topic")
        assertTrue(square.isFinishing)
        shadowOf(form).receiveResult(request.intent, shadowOf(square).resultCode, shadowOf(square).resultIntent)
    }

    /** Taps the form's "+" cell. */
    private fun addMedia(form: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val grid = form.findViewById<RecyclerView>(R.id.chooseList)
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun postPicturesWithTopicsThenAVideo() {
        val user = TestBackend.loggedIn("13900001402", "secret1402")
        val feed = openFeed()
        shadowOf(feed.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO)

        val pictures = compose(feed, R.id.btnPostImage)
        val form = pictures.get()
        pickTopic(form, R.id.btnChooseTopic, "寻根", "寻找宗亲")
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
        assertEquals("请填写发布内容！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        pickTopic(form, R.id.btnChooseTopicOne, "家风", "老照片")
        pictures.resume()
        assertEquals("#老照片", form.findViewById<android.widget.TextView>(R.id.btnChooseTopicOne).text.toString())
        form.findViewById<android.widget.EditText>(R.id.postContent).setText("祖屋老照片两张")
        addMedia(form)
        val picker = shadowOf(form).nextStartedActivityForResult
        val photos = listOf(byteArrayOf(1, 1), byteArrayOf(2, 2)).mapIndexed { i, bytes -> java.io.File(form.cacheDir, "p$i.jpg").apply { writeBytes(bytes) } }
        val picked = android.content.Intent().apply {
            clipData = android.content.ClipData.newRawUri("", android.net.Uri.fromFile(photos[0])).apply { addItem(android.content.ClipData.Item(android.net.Uri.fromFile(photos[1]))) }
        }
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the post published") { form.isFinishing }
        assertEquals("发表成功！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        var newest = TestBackend.call("dynamic/getDynamicList", "contentType" to "1").getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject
        assertEquals("祖屋老照片两张", newest.get("title").asString)
        assertEquals(listOf("寻找宗亲", "老照片"), newest.getAsJsonArray("topic").map { it.asJsonObject.get("title").asString })
        assertEquals(photos.map { it.readBytes().toList() }, newest.getAsJsonArray("image").map { server.files[it.asString.substringAfterLast('/')]!!.toList() })

        val video = compose(feed, R.id.btnPostVideo)
        val videoForm = video.get()
        pickTopic(videoForm, R.id.btnChooseTopic, "节俗", "清明祭祖")
        videoForm.findViewById<android.widget.EditText>(R.id.postContent).setText("清明回乡祭祖")
        addMedia(videoForm)
        val sources = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        sources.listView.performItemClick(null, 1, 1)
        val album = Robolectric.buildActivity(com.marvhong.videoeditor.ui.activity.VideoAlbumActivity::class.java, shadowOf(videoForm).nextStartedActivityForResult.intent).setup().get()
        // Robolectric decodes no video: the clip is a still picture, which Glide takes the cover from
        val clip = java.io.File(videoForm.cacheDir, "clip.mp4").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(album).receiveResult(shadowOf(album).nextStartedActivityForResult.intent, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(clip)))
        assertTrue(album.isFinishing)
        video.pause().stop().restart().start().resume()
        videoForm.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the video published") { videoForm.isFinishing }
        newest = TestBackend.call("dynamic/getDynamicList", "contentType" to "2").getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject
        assertEquals("清明回乡祭祖", newest.get("title").asString)
        assertEquals(clip.readBytes().toList(), server.files[newest.getAsJsonObject("video").get("video").asString.substringAfterLast('/')]!!.toList())
    }
}
