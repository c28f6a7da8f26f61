/*
 * Drives the community feed under Robolectric the way a user reaches it, starting from
 * MainActivity, and checks both the views and what the shared test backend stores afterwards. Each
 * test seeds data through TestBackend.call or post, logs a user in, then walks from screen to
 * screen with opened, which builds whatever activity the previous screen last started. Among the
 * list helpers, page selects a pager tab and returns its fragment's view. rowViews scrolls the
 * shown RecyclerView one position at a time so that off-screen rows get bound, and showsPosts and
 * postRow build on it. Because the backend's data outlives a test, list checks filter by the texts
 * they expect rather than counting every row.
 */
package com.fentera.jpj.module.find.dynamic

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.row
import com.fentera.jpj.TestBackend.tapRow
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.adapter.FindPagerAdapter
import com.fentera.jpj.module.find.MessagePicturesLayout
import com.fentera.jpj.module.find.dynamic.detail.CommentDetailActivity
import com.fentera.jpj.module.find.dynamic.detail.DynamicDetailActivity
import com.fentera.jpj.module.find.dynamic.hotPosts.HotPostsActivity
import com.fentera.jpj.module.find.dynamic.search.SearchPostActivity
import com.fentera.jpj.module.find.dynamic.topicdetail.TopicDetailActivity
import com.fentera.jpj.module.find.dynamic.topicsquare.TopicSquareActivity
import com.fentera.jpj.module.find.dynamic.userhome.UserHomeActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.mine.MyArticleActivity
import com.fentera.jpj.module.mine.UserListActivity
import com.fentera.jpj.repository.entity.UserDaoBean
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The community feed (寻根动态) and the screens it opens, as a user reaches them from the home screen. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {
    /**
     * The backend's server object. Tests write a downloadable file into it, and they read uploaded
     * files, reports and accounts from it to compare against what the screens did.
     */
    private val server = TestBackend.server

    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    /** A post another client of a user (of this token) published. */
    private fun post(token: String?, content: String, vararg topics: String, images: String? = null): String {
        // Topics are joined with commas, so one topic is sent as a single guid and two as "a,b".
        // The images key is added only when images is non-null, so a text-only post sends no
        // images property at all.
        val body = JsonObject().apply {
            addProperty("content", content); addProperty("topicGuids", topics.joinToString(",")); images?.let { addProperty("images", it) }
        }
        // The response's "data" string is used as the new post's guid, for example as dynamicGuid
        // for likes and comments. If "data" were absent, get would return null and asString would
        // throw.
        return TestBackend.call("dynamic/publishPost", token = token, json = body).get("data").asString
    }

    /** The screen an activity started last, set up. */
    private fun <T : Activity> opened(from: Activity): T {
        // nextStartedActivity removes the intent it returns from the shadow's queue, so two calls
        // after two taps on the same screen yield the two screens in order, as with the fan and
        // follow lists. If nothing was started it is null and the component lookup throws.
        val intent = shadowOf(from).nextStartedActivity
        // The class comes from the intent's component name at runtime, so the cast to T is
        // unchecked. A wrong T only fails where the caller first uses the result as T.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /**
     * Walks the view tree depth first: the view itself when it is an instance of type, then each
     * child's matches in child order. Hidden views are included, so callers that need the visible
     * one filter by isShown.
     */
    private fun <T : View> findAll(view: View, type: Class<T>): List<T> = listOfNotNull(view.takeIf { type.isInstance(it) }?.let(type::cast)) +
        if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it), type) } else emptyList()

    /**
     * Opens the feed from the home screen's find tab by tapping the row with that applet's text.
     */
    private fun openFeed(): DynamicActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.rbFind).performClick()
        // The applet rows load after the tab switch, so tapRow would find nothing without this
        // wait.
        await("the applets") { findText(home.window.decorView, "寻根动态") != null }
        tapRow(home.window.decorView, "寻根动态")
        // Returns only once the ViewPager has an adapter, because page casts that adapter to
        // FindPagerAdapter and would fail on null. The feed's tabs are indexed 0 to 3 in the label
        // order asserted in the first test.
        return opened<DynamicActivity>(home).also { feed -> await("the feed's tabs") { feed.findViewById<ViewPager>(R.id.viewpager).adapter != null } }
    }

    /** A screen's page at this tab, shown. */
    private fun page(feed: Activity, tab: Int, pagerId: Int = R.id.viewpager): View {
        val pager = feed.findViewById<ViewPager>(pagerId)
        // Selecting the tab alone does not give the fragment a view; the looper has to run first.
        // Without the idle, requireView can throw for a fragment that is not yet created.
        pager.currentItem = tab
        shadowOf(Looper.getMainLooper()).idle()
        return (pager.adapter as FindPagerAdapter).getFragment(tab).requireView()
    }

    /** The texts of every row of a page's post list, scrolled through (posts of other tests share the lists). */
    private fun rows(page: View): List<String> = rowViews(page).flatMap { texts(it) }.toList()

    /** Shows a screen's page and checks that, of the posts named (among), it lists these in this order. */
    private fun showsPosts(screen: Activity, tab: Int, posts: List<String>, among: List<String> = posts, pagerId: Int = R.id.viewpager): View {
        val page = page(screen, tab, pagerId)
        // A lambda, so that every call scrolls the list again and reads it fresh.
        val listed = { rows(page).filter { it in among } }
        // The wait only needs enough matches, since rows can arrive late; the exact order is then
        // asserted. Example: with among holding three posts and posts holding two, a third match
        // would still end the wait, but assertEquals would then fail on the list of three.
        await("the posts $posts") { listed().size >= posts.size }
        assertEquals(posts, listed())
        return page
    }

    /** The row of a page's post list that shows this text, once listed. */
    private fun postRow(page: View, text: String): View {
        // The wait scrolls through the rows until one holds the text.
        await("the post $text") { rowViews(page).any { findText(it, text) != null } }
        // The second scan starts again at position 0. Because the sequence is lazy, it stops
        // scrolling at the first match, which leaves the list scrolled to the returned row when
        // the caller clicks it.
        return rowViews(page).first { findText(it, text) != null }
    }

    /** The rows of a page's post list, each shown in turn. */
    private fun rowViews(page: View): Sequence<View> {
        // Takes the first shown RecyclerView in depth-first order, so a page that has hidden lists
        // uses its visible one. If no list is shown this throws NoSuchElementException, and a null
        // adapter gives zero rows.
        val list = findAll(page, RecyclerView::class.java).first { it.isShown }
        // itemCount is read once, so items added during the walk are not visited.
        return (0 until (list.adapter?.itemCount ?: 0)).asSequence().mapNotNull { i ->
            list.scrollToPosition(i)
            // The scroll only takes effect once the main looper runs, so the view holder is bound
            // by the next line.
            shadowOf(Looper.getMainLooper()).idle()
            // A position whose holder is still not found is skipped rather than failing the walk.
            list.findViewHolderForAdapterPosition(i)?.itemView
        }
    }

    @Test
    fun browseTheFeedThenViewAndSaveAPicture() {
        val author = TestBackend.registerUser("13900001411", "secret1411")
        // Seeds the server with the bytes that the saved picture is later compared against. The
        // post below points its images field at this file's server URL.
        server.files["old-photo.jpg"] = byteArrayOf(7, 7, 7)
        val older = post(author, "寻找王氏宗亲", "t0000000000000000000000000000011")
        post(author, "晒晒老照片", "t0000000000000000000000000000022", images = server.url() + "files/old-photo.jpg")
        // The author likes only the older post, and that like is what makes the recommended and
        // newest orders checked below differ.
        TestBackend.call("dynamic/likeDynamic", token = author, json = JsonObject().apply { addProperty("dynamicGuid", older) })
        // The viewer is a different account from the author.
        TestBackend.loggedIn("13900001401", "secret1401")
        val feed = openFeed()
        assertEquals(listOf("关注", "推荐", "最新", "视频"), texts(feed.findViewById(R.id.tab)))
        // recommended: the liked post first; newest: the later post first
        showsPosts(feed, 1, listOf("寻找王氏宗亲", "晒晒老照片"))
        val newest = showsPosts(feed, 2, listOf("晒晒老照片", "寻找王氏宗亲"))
        // Rows show each topic as "#" plus its title, not the topic guids passed to post. This
        // check therefore also covers the backend's lookup from guid to title.
        assertTrue(rows(newest).containsAll(listOf("#老照片", "#寻找宗亲", "1")))

        // Takes the first cell of the shown picture grid in that post's row, and the next line
        // taps the first ImageView inside it.
        val cell = findAll(postRow(newest, "晒晒老照片"), MessagePicturesLayout::class.java).first { it.isShown }.getChildAt(0)
        findAll(cell, ImageView::class.java).first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails on zero watchers or on several, so it also catches a tap that adds a second
        // watcher.
        val watcher = findAll(feed.window.decorView, ImageWatcher::class.java).single()
        assertTrue(watcher.isShown)
        // the device runs FileDownloader's download service when the app binds it
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        // Registers the in-process service's binder under its ComponentName, so that when the app
        // binds to that class under Robolectric it receives this binder.
        shadowOf(feed.application).setComponentNameAndServiceForBindService(ComponentName(feed, service.javaClass), service.onBind(Intent()))
        // Only direct children of the watcher are searched, and the first ImageView among them is
        // taken as the download button.
        val download = (0 until watcher.childCount).map { watcher.getChildAt(it) }.filterIsInstance<ImageView>().first()
        download.performClick()
        // The expected file is named after the last path segment of the uploaded picture's URL.
        val saved = File(FileHelper.getDownloadDir("exampleapp"), "old-photo.jpg")
        // The button going disabled is taken as the end of the download. readBytes below throws if
        // the file was not written.
        await("the picture saved") { !download.isEnabled }
        assertTrue(saved.readBytes().contentEquals(byteArrayOf(7, 7, 7)))
        // Back is expected to close the watcher, which the next assert checks through isShown.
        feed.onBackPressed()
        assertFalse(watcher.isShown)
    }

    /** The post form the feed's post button opens for pictures or a video. */
    private fun compose(feed: Activity, kind: Int): org.robolectric.android.controller.ActivityController<com.fentera.jpj.module.find.dynamic.posting.PushPostActivity> {
        // The kind passed in is the dialog button to press, either R.id.btnPostImage or
        // R.id.btnPostVideo.
        feed.findViewById<View>(R.id.btnPushMsg).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(kind).performClick()
        val intent = shadowOf(feed).nextStartedActivity
        // Returns the controller rather than the activity so that the test can drive the form's
        // lifecycle later, with the resume call and the full pause-to-resume cycle.
        return Robolectric.buildActivity(com.fentera.jpj.module.find.dynamic.posting.PushPostActivity::class.java, intent).setup()
    }

    /** Picks a topic of a category in the topic square that a button of the form opens. */
    private fun pickTopic(form: Activity, button: Int, category: String, topic: String) {
        form.findViewById<View>(button).performClick()
        // The for-result request is kept so that its intent can be used to route the square's
        // result back into the form.
        val request = shadowOf(form).nextStartedActivityForResult
        val square = Robolectric.buildActivity(TopicSquareActivity::class.java, request.intent).setup().get()
        // The right-hand list fills in only after loading. The category tap then changes its
        // contents, which is why the topic text is awaited separately.
        await("the first category's topics") { square.findViewById<RecyclerView>(R.id.topicSquareRight).childCount > 0 }
        tapRow(square.window.decorView, category)
        await("the topics") { findText(square.window.decorView, "#$topic") != null }
        tapRow(square.window.decorView, "#$topic")
        // Tapping a topic finishes the square with a result.
        assertTrue(square.isFinishing)
        // Delivers the square's result code and intent to the form, which is how the pick reaches
        // the form at all; without this step the form never sees it.
        shadowOf(form).receiveResult(request.intent, shadowOf(square).resultCode, shadowOf(square).resultIntent)
    }

    /** Taps the form's "+" cell. */
    private fun addMedia(form: Activity) {
        // Idles first so that the grid has laid out and bound its cells; otherwise
        // findViewHolderForAdapterPosition returns null and the !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        val grid = form.findViewById<RecyclerView>(R.id.chooseList)
        // The "+" cell is the grid's last adapter position.
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.image).performClick()
        // Lets whatever the tap posts, a picker start or a source dialog, run before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun postPicturesWithTopicsThenAVideo() {
        val user = TestBackend.loggedIn("13900001402", "secret1402")
        val feed = openFeed()
        // Granted up front so that the picker flows below do not stop at a runtime permission
        // request.
        shadowOf(feed.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO)

        val pictures = compose(feed, R.id.btnPostImage)
        val form = pictures.get()
        pickTopic(form, R.id.btnChooseTopic, "寻根", "寻找宗亲")
        // Publishing with a topic but no content only toasts, and nothing is sent.
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
        assertEquals("请填写发布内容！", toast())
        pickTopic(form, R.id.btnChooseTopicOne, "家风", "老照片")
        // The form is resumed before its label is read, as it would be on returning from the
        // square.
        pictures.resume()
        assertEquals("#老照片", form.findViewById<android.widget.TextView>(R.id.btnChooseTopicOne).text.toString())
        form.findViewById<android.widget.EditText>(R.id.postContent).setText("祖屋老照片两张")
        addMedia(form)
        val picker = shadowOf(form).nextStartedActivityForResult
        // Two files with different contents, so each upload can be matched to its source by bytes.
        val photos = listOf(byteArrayOf(1, 1), byteArrayOf(2, 2)).mapIndexed { i, bytes -> java.io.File(form.cacheDir, "p$i.jpg").apply { writeBytes(bytes) } }
        val picked = android.content.Intent().apply {
            // A ClipData with two items stands for a multi-select pick from the picker.
            clipData = android.content.ClipData.newRawUri("", android.net.Uri.fromFile(photos[0])).apply { addItem(android.content.ClipData.Item(android.net.Uri.fromFile(photos[1]))) }
        }
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the post published") { form.isFinishing }
        assertEquals("发表成功！", toast())
        // The first entry of the contentType "1" list is taken as the post just published.
        var newest = TestBackend.call("dynamic/getDynamicList", "contentType" to "1").getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject
        assertEquals("祖屋老照片两张", newest.get("title").asString)
        // The topics are expected in the order they were picked: the main topic first, then the
        // second button's topic.
        assertEquals(listOf("寻找宗亲", "老照片"), newest.getAsJsonArray("topic").map { it.asJsonObject.get("title").asString })
        // the pictures are listed as their uploads finish
        assertEquals(photos.map { it.readBytes().toList() }.toSet(), newest.getAsJsonArray("image").map { server.files[it.asString.substringAfterLast('/')]!!.toList() }.toSet())

        val video = compose(feed, R.id.btnPostVideo)
        val videoForm = video.get()
        pickTopic(videoForm, R.id.btnChooseTopic, "节俗", "清明祭祖")
        videoForm.findViewById<android.widget.EditText>(R.id.postContent).setText("清明回乡祭祖")
        addMedia(videoForm)
        val sources = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Picks position 1 of the source dialog, the choice that the next line expects to have
        // started VideoAlbumActivity for a result.
        sources.listView.performItemClick(null, 1, 1)
        val album = Robolectric.buildActivity(com.marvhong.videoeditor.ui.activity.VideoAlbumActivity::class.java, shadowOf(videoForm).nextStartedActivityForResult.intent).setup().get()
        // Robolectric decodes no video: the clip is a still picture, which Glide takes the cover from
        val clip = java.io.File(videoForm.cacheDir, "clip.mp4").apply {
            // Writes the bytes of an 8 by 8 PNG under an .mp4 name. The uploaded video is later
            // compared byte for byte to this file.
            outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Answers the album's own request for a result with the clip's URI, which makes the album
        // finish, as asserted next.
        shadowOf(album).receiveResult(shadowOf(album).nextStartedActivityForResult.intent, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(clip)))
        assertTrue(album.isFinishing)
        // Runs the form through pause, stop, restart, start and resume, the path an activity takes
        // when another one covered it and then finished.
        video.pause().stop().restart().start().resume()
        videoForm.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the video published") { videoForm.isFinishing }
        newest = TestBackend.call("dynamic/getDynamicList", "contentType" to "2").getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject
        assertEquals("清明回乡祭祖", newest.get("title").asString)
        // The uploaded file is found through the last path segment of the video URL that the
        // backend stored.
        assertEquals(clip.readBytes().toList(), server.files[newest.getAsJsonObject("video").get("video").asString.substringAfterLast('/')]!!.toList())
    }

    /** The detail of the post with this text, opened from the feed's recommended page. */
    private fun openPost(text: String): DynamicDetailActivity {
        val feed = openFeed()
        // Tab 1 is the recommended tab.
        val recommended = page(feed, 1)
        postRow(recommended, text).performClick()
        val detail = opened<DynamicDetailActivity>(feed)
        // The detail fills in after loading, so the wait is for the post's text to appear in it.
        await("the post's detail") { findText(detail.window.decorView, text) != null }
        return detail
    }

    /**
     * getTextOfLatestToast keeps returning the last toast until a new one replaces it. A wait on a
     * toast text can therefore pass on an older toast with the same text, which is why the
     * user-report wait also checks reports.size == 2.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun likeCommentAndReplyOnAPostThenOpenTheThread() {
        val author = TestBackend.registerUser("13900001412", "secret1412")
        val guid = post(author, "祖坟修缮完工", "t0000000000000000000000000000031")
        TestBackend.loggedIn("13900001422", "secret1422")
        val detail = openPost("祖坟修缮完工")
        val root = detail.window.decorView
        // The delete button is hidden because the viewer did not write this post.
        assertFalse(detail.findViewById<View>(R.id.btnDelete).isShown) // another user's post
        // A lambda, so that every call reads the post's current state from the backend.
        val stored = { TestBackend.call("dynamic/getDynamicDetail", "guid" to guid).getAsJsonObject("data") }

        detail.findViewById<View>(R.id.goodNum).performClick()
        await("the like shown") { detail.findViewById<TextView>(R.id.goodNum).text.toString() == "1" }
        assertEquals("1", stored().get("likeNum").asString)

        // Whitespace-only content is rejected with a toast, as asserted next.
        detail.findViewById<EditText>(R.id.editComment).setText("  ")
        detail.findViewById<View>(R.id.btnSendComment).performClick()
        assertEquals("请输入评论内容！", toast())
        detail.findViewById<EditText>(R.id.editComment).setText("祝贺完工")
        detail.findViewById<View>(R.id.btnSendComment).performClick()
        await("the comment shown") { findText(root, "祝贺完工") != null }
        assertEquals("评论成功！", toast())
        await("the comment count") { detail.findViewById<TextView>(R.id.msgNum).text.toString() == "1" }

        tapRow(root, "祝贺完工")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnReply).performClick()
        // The reply input is a second dialog, which is now the latest one.
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.etSecondComment).setText("多谢")
        input.findViewById<View>(R.id.btRelease).performClick()
        await("the reply under the comment") { findText(root, "共1条回复 >") != null }
        assertEquals("回复评论成功！", toast())
        // The reply preview shows the replier's name, here the mobile number, followed by a
        // full-width colon and the text.
        assertTrue(texts(root).contains("13900001422：多谢"))

        // The comment row is taken as the grandparent of its text view, so this depends on the
        // depth of the comment layout.
        val row = findText(root, "祝贺完工")!!.parent.parent as View
        row.findViewById<View>(R.id.imgGood).performClick()
        await("the comment liked") { toast() == "点赞成功！" }
        assertEquals("1", row.findViewById<TextView>(R.id.tvGoodNum).text.toString())
        // The count is 2 because the backend counts the comment and its reply together.
        assertEquals("2", stored().get("commentCount").asString)

        findText(root, "共1条回复 >")!!.performClick()
        val thread = opened<CommentDetailActivity>(detail)
        assertEquals("全部1条回复", thread.findViewById<TextView>(R.id.tvNum).text.toString())
        await("the reply") { findText(thread.window.decorView, "多谢") != null }
        thread.findViewById<View>(R.id.imgGood).performClick()
        await("the reply liked") { thread.findViewById<TextView>(R.id.tvGoodNum).text.toString() == "1" }
        // Tapping the reply in the thread opens the same reply dialog flow as on the detail
        // screen.
        tapRow(thread.window.decorView, "多谢")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnReply).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.etSecondComment).setText("不客气")
            findViewById<View>(R.id.btRelease).performClick()
        }
        await("the answer in the thread") { findText(thread.window.decorView, "回复 13900001422：不客气") != null }
    }

    /** The report dialog a tap on this view opens. */
    private fun reportDialog(button: View): Dialog {
        // Records the current latest dialog so that the wait can tell a newly opened dialog from
        // one opened earlier.
        val before = ShadowDialog.getLatestDialog()
        button.performClick()
        await("the report dialog") { ShadowDialog.getLatestDialog() != before }
        return ShadowDialog.getLatestDialog()
    }

    /** Ticks these reasons in the report dialog, writes the detail and sends it. */
    private fun report(dialog: Dialog, vararg reasons: String) {
        // Each reason is found by its text and cast to CheckBox; the cast throws if that text
        // belongs to some other view.
        for (reason in reasons) (findText(dialog.window!!.decorView, reason) as CheckBox).isChecked = true
        dialog.findViewById<EditText>(R.id.etDetails).setText("多次发布广告")
        dialog.findViewById<View>(R.id.btSend).performClick()
    }

    @Test
    fun reportAPostAndItsAuthor() {
        val author = TestBackend.registerUser("13900001413", "secret1413")
        val guid = post(author, "低价代修家谱，加微信", "t0000000000000000000000000000011")
        val viewer = TestBackend.loggedIn("13900001403", "secret1403")
        val detail = openPost("低价代修家谱，加微信")
        val dialog = reportDialog(detail.findViewById(R.id.btnReport))
        // Sending with no reason ticked only toasts and leaves the same dialog open for the second
        // attempt.
        report(dialog)
        assertEquals("请选择举报内容！", toast())
        report(dialog, "广告骚扰", "谣言诈骗")
        await("the post reported") { toast() == "举报成功！" }
        val reports = server.community.reports
        // A post report stores type "1" and the two ticked reasons as typeNames, joined with
        // commas in the order they were ticked.
        assertEquals(listOf(guid, "e0000000000000000000000000000002,e0000000000000000000000000000003", "1", "多次发布广告", viewer.guid),
            listOf("targetGuid", "typeNames", "type", "content", "userGuid").map { reports.last().get(it).asString })

        detail.findViewById<View>(R.id.imgHead).performClick()
        val home = opened<UserHomeActivity>(detail)
        report(reportDialog(home.findViewById(R.id.tvReport)), "人身攻击")
        await("the user reported") { toast() == "举报成功！" && reports.size == 2 }
        // A user report stores the author's account guid as targetGuid and type "0".
        assertEquals(listOf(server.accounts.byMobile("13900001413")!!.get("guid").asString, "e0000000000000000000000000000004", "0"),
            listOf("targetGuid", "typeNames", "type").map { reports.last().get(it).asString })
    }

    /** My posts, opened from the mine tab's row. */
    private fun openMyPosts(): MyArticleActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.rbOwn).performClick()
        // Waits for a row text that the mine list is known to show, so the list exists before it
        // is scrolled.
        await("the mine rows") { findText(home.window.decorView, "新家谱请求") != null }
        // the row is further down the list
        generateSequence(findText(home.window.decorView, "新家谱请求")) { it.parent as? View }.filterIsInstance<RecyclerView>().first().scrollBy(0, 2000)
        shadowOf(Looper.getMainLooper()).idle()
        tapRow(home.window.decorView, "我的帖子")
        // The activity type is inferred from the return type, MyArticleActivity.
        return opened(home)
    }

    @Test
    fun myPostsListOnlyMine() {
        val other = TestBackend.registerUser("13900001414", "secret1414")
        post(other, "别人的帖子", "t0000000000000000000000000000011")
        val me = TestBackend.loggedIn("13900001404", "secret1404")
        post(me.authenticate, "我的第一帖", "t0000000000000000000000000000012")
        post(me.authenticate, "我的第二帖", "t0000000000000000000000000000021")
        val mine = openMyPosts()
        val root = mine.window.decorView
        await("my posts") { findText(root, "我的第一帖") != null }
        // The screen's title is the first text in depth-first order.
        assertEquals("我的帖子", texts(root).first())
        // The filter also keeps the other user's post, so if it were listed the assert would fail;
        // the expected order has the newer post first.
        assertEquals(listOf("我的第二帖", "我的第一帖"), texts(root).filter { it.contains("的第") || it == "别人的帖子" })
    }

    @Test
    fun deleteMyPost() {
        val me = TestBackend.loggedIn("13900001405", "secret1405")
        val doomed = post(me.authenticate, "发错了的帖子", "t0000000000000000000000000000012")
        post(me.authenticate, "留下的帖子", "t0000000000000000000000000000012")
        val mine = openMyPosts()
        val root = mine.window.decorView
        await("my posts") { findText(root, "发错了的帖子") != null }
        val row = row(root, "发错了的帖子")
        row.findViewById<View>(R.id.btnDelete).performClick()
        // Deleting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirmOk).performClick()
        await("the post deleted") { toast() == "删除成功！" }
        assertEquals(null, findText(root, "发错了的帖子"))
        assertTrue(texts(root).contains("留下的帖子"))
        assertEquals("帖子不存在或已删除", TestBackend.call("dynamic/getDynamicDetail", "guid" to doomed).get("message").asString)
        // The total of 1 counts only the remaining post, since this account published just these
        // two.
        assertEquals(1, TestBackend.call("dynamic/getMyDynamicList", token = me.authenticate).getAsJsonObject("data").get("total").asInt)
    }

    @Test
    fun followTopicsOnTheFollowTabAndInTheTopicSquare() {
        val me = TestBackend.loggedIn("13900001406", "secret1406")
        val feed = openFeed()
        // Tab 0 is the follow tab.
        val follow = page(feed, 0)
        await("the suggested topics") { findText(follow, "#寻找宗亲") != null }
        assertEquals("你可能感兴趣的话题", follow.findViewById<TextView>(R.id.tvTopicLeft).text.toString())
        row(follow, "#寻找宗亲").findViewById<View>(R.id.btnFollowTopic).performClick()
        // The header switches from suggested to followed topics once the user follows a topic.
        await("the followed topics") { follow.findViewById<TextView>(R.id.tvTopicLeft).text.toString() == "你已经关注的话题" }
        assertEquals("关注成功！", toast())
        assertEquals(listOf("#寻找宗亲"), texts(follow).filter { it.startsWith("#") })

        follow.findViewById<View>(R.id.llTopicRight).performClick()
        val square = Robolectric.buildActivity(TopicSquareActivity::class.java, shadowOf(feed).nextStartedActivityForResult.intent).setup().get()
        val root = square.window.decorView
        await("the first category's topics") { findText(root, "#寻找宗亲") != null }
        // A lambda that finds the row again on every call, so each read sees the current button.
        val button = { topic: String -> row(root, topic).findViewById<TextView>(R.id.btnFollowTopic) }
        assertEquals("已关注", button("#寻找宗亲").text.toString())
        button("#寻找宗亲").performClick()
        // Unfollowing asks for confirmation, while following a topic does not.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirmOk).performClick()
        await("the topic unfollowed") { button("#寻找宗亲").text.toString() == "关注" }
        assertEquals("取消关注成功！", toast())
        tapRow(root, "家风")
        await("the category's topics") { findText(root, "#家训家规") != null }
        button("#家训家规").performClick()
        await("the topic followed") { button("#家训家规").text.toString() == "已关注" }
        val stored = TestBackend.call("dynamic/getFollowTopics", "type" to "3", token = me.authenticate).getAsJsonObject("data")
        // Only the newly followed topic is listed, because the first one was unfollowed above.
        assertEquals(listOf("家训家规"), stored.getAsJsonArray("userLikeTopic").map { it.asJsonObject.get("title").asString })

        tapRow(root, "#家训家规")
        // Tapping a topic row in the square starts an activity carrying the topic's guid as the
        // topic_guid extra.
        assertEquals("t0000000000000000000000000000021", shadowOf(square).nextStartedActivity.getStringExtra("topic_guid"))
    }

    @Test
    fun aTopicsNewestAndHotPostsAndFollowingIt() {
        val author = TestBackend.registerUser("13900001415", "secret1415")
        val hot = post(author, "太爷爷的照片", "t0000000000000000000000000000022")
        post(author, "奶奶的嫁妆", "t0000000000000000000000000000022", "t0000000000000000000000000000021")
        post(author, "别的话题", "t0000000000000000000000000000011")
        // A comment on the older post is what puts it first on the hot tab (1), while the newest
        // tab (0) lists the later post first.
        TestBackend.call("dynamic/sendComment", token = author, json = JsonObject().apply { addProperty("dynamicGuid", hot); addProperty("content", "好照片") })
        val me = TestBackend.loggedIn("13900001407", "secret1407")
        val feed = openFeed()
        val newest = page(feed, 2)
        postRow(newest, "奶奶的嫁妆").findViewById<View>(R.id.topic).performClick()
        val topic = opened<TopicDetailActivity>(feed)
        // The count is read from the backend rather than written as a fixed number, since posts
        // from other tests under the same topic also add to it.
        val count = TestBackend.call("dynamic/getTopicDetail", "guid" to "t0000000000000000000000000000022").getAsJsonObject("data").get("count").asString
        await("the topic") { topic.findViewById<TextView>(R.id.num).text.toString() == count + "个帖子" }
        assertEquals("晒晒家里的老照片", topic.findViewById<TextView>(R.id.desc).text.toString())
        val posts = listOf("太爷爷的照片", "奶奶的嫁妆", "别的话题")
        showsPosts(topic, 0, listOf("奶奶的嫁妆", "太爷爷的照片"), posts)
        showsPosts(topic, 1, listOf("太爷爷的照片", "奶奶的嫁妆"), posts)

        val follow = topic.findViewById<TextView>(R.id.btnFollow)
        assertEquals("关注", follow.text.toString())
        follow.performClick()
        await("the topic followed") { follow.text.toString() == "已关注" }
        // isLike is read with the viewer's token, so it reflects this user's follow.
        assertEquals(1, TestBackend.call("dynamic/getTopicDetail", "guid" to "t0000000000000000000000000000022", token = me.authenticate).getAsJsonObject("data").get("isLike").asInt)

        topic.findViewById<View>(R.id.btnPushMsg).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPostImage).performClick()
        val form = shadowOf(topic).nextStartedActivity
        // A form opened from a topic screen carries that topic's name and guid as extras.
        assertEquals(listOf("老照片", "t0000000000000000000000000000022"), listOf(form.getStringExtra("topicName"), form.getStringExtra("topicGuid")))
    }

    /**
     * Throws if no account has this mobile number.
     */
    private fun guidOf(mobile: String) = server.accounts.byMobile(mobile)!!.get("guid").asString

    @Test
    fun aUsersHomeWithFollowingAndTheFollowAndFanLists() {
        val author = TestBackend.registerUser("13900001416", "secret1416")
        TestBackend.registerUser("13900001417", "secret1417")
        // The author follows another account through the API, which gives the follow count of 1
        // checked below.
        TestBackend.call("dynamic/follow", token = author, json = JsonObject().apply { addProperty("targetGuid", guidOf("13900001417")); addProperty("type", 0) })
        post(author, "早年的家书", "t0000000000000000000000000000022")
        post(author, "修谱笔记", "t0000000000000000000000000000021")
        TestBackend.loggedIn("13900001408", "secret1408")
        val feed = openFeed()
        val recommended = page(feed, 1)
        postRow(recommended, "修谱笔记").findViewById<View>(R.id.tvNickname).performClick()
        val home = opened<UserHomeActivity>(feed)
        // Waits until the post count shows the author's two posts.
        await("the user's home") { home.findViewById<TextView>(R.id.tvPost).text.toString() == "2" }
        assertEquals(listOf("1", "0"), listOf(R.id.tvFollowNum, R.id.tvFansNum).map { home.findViewById<TextView>(it).text.toString() })
        showsPosts(home, 0, listOf("修谱笔记", "早年的家书"), pagerId = R.id.vpFragment)

        val follow = home.findViewById<TextView>(R.id.btnFollow)
        follow.performClick()
        await("the user followed") { follow.text.toString() == "已关注" }
        assertEquals("关注成功！", toast())
        home.findViewById<View>(R.id.btnFans).performClick()
        val fans = opened<UserListActivity>(home)
        // Fans are listed by mobile number, so the viewer's own number appears once the follow is
        // stored.
        await("the fans") { findText(fans.window.decorView, "13900001408") != null }
        assertEquals("粉丝", fans.findViewById<TextView>(R.id.tvTitle).text.toString())
        home.findViewById<View>(R.id.btnFollows).performClick()
        val follows = opened<UserListActivity>(home)
        await("the follows") { findText(follows.window.decorView, "13900001417") != null }
        assertEquals("关注", follows.findViewById<TextView>(R.id.tvTitle).text.toString())
        tapRow(follows.window.decorView, "13900001417")
        // Tapping a row in the follow list starts an activity with that user's guid as the
        // userGuid extra.
        assertEquals(guidOf("13900001417"), shadowOf(follows).nextStartedActivity.getStringExtra("userGuid"))

        follow.performClick()
        // Unfollowing a user also asks for confirmation.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirmOk).performClick()
        await("the user unfollowed") { follow.text.toString() == "关注" }
        assertEquals(0, TestBackend.call("dynamic/getFansList", "userGuid" to guidOf("13900001416")).getAsJsonObject("data").get("total").asInt)
    }

    @Test
    fun searchPostsByAKeyword() {
        val author = TestBackend.registerUser("13900001418", "secret1418")
        post(author, "重修祠堂记", "t0000000000000000000000000000021")
        post(author, "祠堂前的老槐树", "t0000000000000000000000000000022")
        post(author, "清明扫墓", "t0000000000000000000000000000031")
        TestBackend.loggedIn("13900001409", "secret1409")
        val feed = openFeed()
        feed.findViewById<View>(R.id.btnSearch).performClick()
        val search = opened<SearchPostActivity>(feed)
        // Passing true for submit makes setQuery run the search at once.
        search.findViewById<SearchView>(R.id.search).setQuery("祠堂", true)
        val posts = { texts(search.window.decorView).filter { it in listOf("重修祠堂记", "祠堂前的老槐树", "清明扫墓") } }
        await("the results") { posts().size == 2 }
        // Both matches are listed, the later post first, and the post without the keyword is left
        // out.
        assertEquals(listOf("祠堂前的老槐树", "重修祠堂记"), posts())
        search.findViewById<SearchView>(R.id.search).setQuery("清明", true)
        // A new query replaces the earlier results rather than adding to them.
        await("the new results") { posts() == listOf("清明扫墓") }
    }

    @Test
    fun thePostsOfFollowedUsers() {
        val followed = TestBackend.registerUser("13900001419", "secret1419")
        val stranger = TestBackend.registerUser("13900001420", "secret1420")
        post(followed, "关注的人发的帖", "t0000000000000000000000000000011")
        post(stranger, "陌生人发的帖", "t0000000000000000000000000000011")
        val me = TestBackend.loggedIn("13900001410", "secret1410")
        // The viewer follows through the API before the feed opens, so the follow tab shows that
        // user's avatar in imageOne.
        TestBackend.call("dynamic/follow", token = me.authenticate, json = JsonObject().apply { addProperty("targetGuid", guidOf("13900001419")); addProperty("type", 0) })
        val feed = openFeed()
        val follow = page(feed, 0)
        await("the followed user's avatar") { follow.findViewById<View>(R.id.imageOne).isShown }
        follow.findViewById<View>(R.id.llPersonRight).performClick()
        val posts = opened<HotPostsActivity>(feed)
        await("the followed user's posts") { findText(posts.window.decorView, "关注的人发的帖") != null }
        // The stranger's post is left out because the viewer does not follow that user.
        assertEquals(null, findText(posts.window.decorView, "陌生人发的帖"))
        follow.findViewById<View>(R.id.imageOne).performClick()
        // Tapping the avatar starts the followed user's home with their guid as the userGuid
        // extra.
        assertEquals(guidOf("13900001419"), shadowOf(feed).nextStartedActivity.getStringExtra("userGuid"))
    }
}
