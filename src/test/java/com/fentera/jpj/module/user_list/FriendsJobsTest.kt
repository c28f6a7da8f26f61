/*
 * Robolectric tests that drive the app's relatives, friends, people and genealogy search,
 * request-handling and kinship-calculator screens against TestBackend's server, then check both
 * what the screens show and what the server holds. Each test registers its own users, and sets up
 * friendships, genealogies and applications by calling the server's endpoints with their tokens.
 * It then opens the screens and reads them back. The helpers lay out a RecyclerView so its rows
 * exist, click inside a row found by its text, fill and confirm the verification dialog, and
 * submit a SearchView query. Each of these idles the main Looper so posted work runs before the
 * next step. Wherever a screen fills in only after a request, the check goes through await.
 */
package com.fentera.jpj.module.user_list

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.open
import com.fentera.jpj.TestBackend.tapRow
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.home.friend.FriendActivity
import com.fentera.jpj.module.home.mine.MineFragment
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mozilla.javascript.Context
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Relatives and friends, searching people and genealogies, handling requests, the kinship calculator. */
@RunWith(RobolectricTestRunner::class)
class FriendsJobsTest {
    /**
     * The shared TestBackend server; tests read its accounts and genealogies directly to check
     * what a screen's action stored.
     */
    private val server = TestBackend.server

    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    /** A user with a name, registered by another phone; gives its token. */
    private fun person(mobile: String, surname: String, name: String): String =
        TestBackend.registerUser(mobile, "secret$mobile").also {
            // The password is "secret" plus the mobile, which findAPersonAndAskToBeFriends relies
            // on to log in as the person it searched for. Surname and name are stored apart, and
            // lists show them joined, e.g. 李 and 四 as 李四.
            TestBackend.call("user/updateUser", token = it, json = JsonObject().apply { addProperty("surname", surname); addProperty("name", name) })
        }

    /**
     * The stored account's guid for a mobile; the !! fails the test if no account has that mobile.
     */
    private fun guidOf(mobile: String) = server.accounts.byMobile(mobile)!!.get("guid").asString

    private fun rows(list: RecyclerView): List<String> {
        // Under Robolectric a RecyclerView binds no children until it is measured and laid out, so
        // it is given a 1080 by 4000 pixel box first. Only rows that fit in that box are returned.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // The texts of every bound child, in row order, flattened into one list, so a row can be
        // matched by any of its texts.
        return (0 until list.childCount).flatMap { TestBackend.texts(list.getChildAt(it)) }
    }

    private fun RecyclerView.clickIn(text: String, id: Int = 0) {
        // Lays the list out first so the row to click exists as a child.
        rows(this)
        // Takes the first row containing the text and throws NoSuchElementException if none does.
        val row = (0 until childCount).map { getChildAt(it) }.first { findText(it, text) != null }
        (if (id == 0) row else row.findViewById(id)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The input dialog's verification message, confirmed. */
    private fun answer(message: String) {
        // the last input dialog shown (a request's wait dialog may come after it)
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        (dialog.window!!.decorView as View).let { root ->
            generateSequence(listOf(root)) { views -> views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<EditText>().first().setText(message)
        }
        // The view tree is walked level by level from the dialog's decor view, and the message
        // goes into the first EditText found; the positive button then sends it. An empty message
        // is used to trigger the app's own check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The 家谱 tab's relatives list (its family button), once the tree counts this many and the list shows these names. */
    private fun relatives(main: MainActivity, count: Int, vararg names: String): FragmentActivity {
        // rbBook switches to the 家谱 tab, whose tree loads its people asynchronously.
        main.findViewById<View>(R.id.rbBook).performClick()
        // tvDearRight shows how many people the tree counts; with 王明 and one relative the test
        // waits for "2".
        await("the tree") { main.findViewById<TextView>(R.id.tvDearRight).text.toString() == "$count" }
        main.findViewById<View>(R.id.fabFamily).performClick()
        // The family button only starts an activity, so open builds it from the intent it left
        // behind.
        val family = open(shadowOf(main).nextStartedActivity) as FragmentActivity
        await("the relatives") { rows(family.findViewById(R.id.recycler)).containsAll(names.toList()) }
        return family
    }

    @Test
    fun relativesByGenerationAndFriendsByLetter() {
        val me = TestBackend.loggedIn("13900001101", "secret1101")
        val genealogy = TestBackend.createGenealogy(me.authenticate!!, "王氏家谱", JsonObject().apply {
            addProperty("surname", "王"); addProperty("name", "明"); addProperty("sex", 1); addProperty("userGuid", me.guid)
        })
        // One relative 王建国 is added to the genealogy, so the tree counts 2 people.
        TestBackend.addRelative(me.authenticate!!, genealogy, 1, "王", "建国", 1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val relatives = relatives(main, 2, "王建国", "王明").findViewById<RecyclerView>(R.id.recycler)
        // The list must put 王建国 above 王明.
        assertTrue(rows(relatives).indexOf("王建国") < rows(relatives).indexOf("王明"))

        val friend = person("13900001102", "李", "四")
        // 李四 asks to be friends; the request only lists under the user it was sent to.
        TestBackend.call("friend/addFriend", token = friend, json = JsonObject().apply { addProperty("userGuid", me.guid); addProperty("remarks", "你好") })
        val request = TestBackend.call("friend/loadNewFriends", token = me.authenticate).getAsJsonArray("data")[0].asJsonObject.get("guid").asString
        // Updating the request with state 1 makes the two friends, which the friends list below
        // shows.
        TestBackend.call("friend/updateFriend", token = me.authenticate, json = JsonObject().apply { addProperty("guid", request); addProperty("state", 1) })
        val friends = open(Intent(main, FriendActivity::class.java).putExtra("type", "friend"))
        val list = friends.findViewById<RecyclerView>(R.id.recycler)
        await("the friends") { rows(list).contains("李四") }
        // The list's first row is the letter L, ahead of 李四.
        assertEquals("L", rows(list).first())
        // The friend is also stored in the app's local database; single() fails unless exactly one
        // friend is there.
        assertEquals(guidOf("13900001102"), App.instance.getDatabase().friendDao.getAll().single().friend_guid)
        list.clickIn("李四")
        // Tapping a friend starts a screen with that friend's guid in the "account" extra.
        assertEquals(guidOf("13900001102"), shadowOf(friends).nextStartedActivity.getStringExtra("account"))
    }

    private fun search(screen: Activity, keyword: String) {
        // Passing true submits the query as pressing search would.
        screen.findViewById<SearchView>(R.id.searchView).setQuery(keyword, true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun findAPersonAndAskToBeFriends() {
        val me = TestBackend.loggedIn("13900001103", "secret1103")
        person("13900001104", "李", "四")
        // The new-friends screen's right toolbar button leads to the people search.
        val requests = open(Intent(RuntimeEnvironment.getApplication(), UserApplyActivity::class.java).putExtra("type", UserListType.NEW_FRIEND))
        requests.findViewById<View>(R.id.btnToolbarRight).performClick()
        val searching = open(shadowOf(requests).nextStartedActivity)
        val results = searching.findViewById<RecyclerView>(R.id.recycler)
        search(searching, "13900001104")
        // A search result shows the given name 四, not the full name.
        await("the person found") { rows(results).contains("四") }
        results.clickIn("四")
        // An empty verification message is refused with a toast, so the row is tapped again.
        answer("")
        assertEquals("请输入验证信息", ShadowToast.getTextOfLatestToast())
        results.clickIn("四")
        answer("我是王明")
        // The request is checked from the searched person's side, logging in with the password
        // person gave them.
        await("the request stored") { TestBackend.call("friend/loadNewFriends", token = TestBackend.call("account/login", "mobile" to "13900001104", "password" to "secret13900001104")
            .getAsJsonObject("data").get("authenticate").asString).getAsJsonArray("data").any { it.asJsonObject.get("friend_guid").asString == me.guid && it.asJsonObject.get("remarks").asString == "我是王明" } }

        search(searching, "无此人")
        // A keyword that matches nobody ends in a toast instead of rows.
        await("nothing found") { ShadowToast.getTextOfLatestToast() == "没有搜索到相关好友" }
    }

    @Test
    fun findAGenealogyFromTheTreeAndApplyToJoin() {
        TestBackend.loggedIn("13900001105", "secret1105")
        val owner = person("13900001106", "李", "四")
        // The genealogy belongs to another user, so the logged-in user can only browse it or apply
        // to join.
        TestBackend.createGenealogy(owner, "孙氏宗谱", JsonObject().apply { addProperty("surname", "孙"); addProperty("name", "四"); addProperty("sex", 1) })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbBook).performClick()
        main.findViewById<View>(R.id.btnSearchGenealogy).performClick()
        val searching = open(shadowOf(main).nextStartedActivity)
        val results = searching.findViewById<RecyclerView>(R.id.recycler)
        search(searching, "孙氏")
        await("the genealogy found") { rows(results).contains("孙氏宗谱") }
        results.clickIn("孙氏宗谱")
        // Tapping the result row opens the genealogy for browsing, flagged by genealogy_browse.
        assertTrue(shadowOf(searching).nextStartedActivity.getBooleanExtra("genealogy_browse", false))
        // The join button inside the same row opens the verification dialog.
        results.clickIn("孙氏宗谱", R.id.btnJoin)
        answer("我是李家后人")
        await("the application sent") { ShadowToast.getTextOfLatestToast() == "已申请加入该家谱，等待管理批准~" }
        // The owner's applications must hold exactly one, carrying the typed message.
        val applies = TestBackend.call("genealogy/loadGenealogyApplies", token = owner).getAsJsonObject("data").getAsJsonArray("families")
        assertEquals("我是李家后人", applies.single().asJsonObject.get("remarks").asString)
    }

    @Test
    fun acceptAndRejectFriendRequestsAndGenealogyApplications() {
        val me = TestBackend.loggedIn("13900001107", "secret1107")
        val genealogy = TestBackend.createGenealogy(me.authenticate!!, "王氏家谱", JsonObject().apply { addProperty("surname", "王"); addProperty("name", "明"); addProperty("sex", 1) })
        // Each asker sends both a friend request and a type 2 request to join the genealogy, so
        // two screens show the same two people.
        val ask = { mobile: String, surname: String ->
            val token = person(mobile, surname, "某")
            TestBackend.call("friend/addFriend", token = token, json = JsonObject().apply { addProperty("userGuid", me.guid); addProperty("remarks", "加个好友") })
            TestBackend.call("genealogy/addRequest", token = token, json = JsonObject().apply {
                addProperty("genealogyGuid", genealogy.get("guid").asString); addProperty("remarks", "我要加入"); addProperty("type", 2)
            })
        }
        // Both askers have the given name 某, so the rows read 李某 and 赵某.
        ask("13900001108", "李")
        ask("13900001109", "赵")

        val requests = open(Intent(RuntimeEnvironment.getApplication(), UserApplyActivity::class.java).putExtra("type", UserListType.NEW_FRIEND))
        val friendRequests = requests.findViewById<RecyclerView>(R.id.recycler)
        await("the friend requests") { rows(friendRequests).containsAll(listOf("李某", "赵某")) }
        friendRequests.clickIn("李某", R.id.btnAgree)
        // An accepted request keeps its row, which then reads 已同意.
        await("accepted") { rows(friendRequests).contains("已同意") }
        friendRequests.clickIn("赵某", R.id.btnReject)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("rejected") { rows(friendRequests).contains("已拒绝") }
        // Only the accepted asker becomes a friend: the rejected 赵 must not appear.
        val friends = TestBackend.call("friend/getFriends", token = me.authenticate).getAsJsonArray("data")
        assertEquals(listOf(guidOf("13900001108")), friends.map { it.asJsonObject.get("friend_guid").asString })

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // rbOwn is the 我的 tab, whose MineFragment holds the 新家谱请求 row.
        main.findViewById<View>(R.id.rbOwn).performClick()
        // Lets the tab's loads finish before its rows are tapped.
        TestBackend.settle()
        val mine = main.supportFragmentManager.fragments.single { it is MineFragment }
        tapRow(mine.requireView(), "新家谱请求")
        val applications = open(shadowOf(main).nextStartedActivity) as FragmentActivity
        val list = applications.findViewById<RecyclerView>(R.id.recycler)
        // Both applications carry the same text, so the wait counts two rows of it.
        await("the applications") { rows(list).count { it == "申请加入王氏家谱：我要加入" } == 2 }
        list.clickIn("李某", R.id.btnAgree)
        await("the application accepted") { rows(list).contains("已同意") }
        // The accepted applicant now belongs to exactly one genealogy, with role 3.
        assertEquals(3, server.genealogies.listOf(server.accounts.byMobile("13900001108")!!).single().get("role").asInt)
    }

    @Test
    fun anApplicationLightsTheManagersRequestBadges() {
        val me = TestBackend.loggedIn("13900001111", "secret1111")
        val genealogy = TestBackend.createGenealogy(me.authenticate!!, "王氏家谱", JsonObject().apply { addProperty("surname", "王"); addProperty("name", "明"); addProperty("sex", 1) })
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        // The bottom bar's badge for new requests.
        val badge = main.findViewById<View>(R.id.tipButtonBarNewFriend)
        TestBackend.settle()
        // With no pending requests the badge must start hidden.
        assertEquals(View.GONE, badge.visibility)
        TestBackend.call("genealogy/addRequest", token = person("13900001112", "李", "某"), json = JsonObject().apply {
            addProperty("genealogyGuid", genealogy.get("guid").asString); addProperty("remarks", "我要加入"); addProperty("type", 2)
        })
        // The app notices the new application without any tap, and the badge shows.
        await("the request badge") { badge.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.rbOwn).performClick()
        home.pause().resume() // back on the home screen: the mine tab's rows are bound anew
        TestBackend.settle()
        val mine = main.supportFragmentManager.fragments.single { it is MineFragment }.requireView().findViewById<RecyclerView>(R.id.recycler)
        rows(mine)
        // The 新家谱请求 row's red dot must light as well.
        assertEquals(View.VISIBLE, TestBackend.row(mine, "新家谱请求").findViewById<View>(R.id.tipViewRed).visibility)
    }

    @Test
    fun anAcceptedApplicationReloadsTheApplicantsGenealogies() {
        val me = TestBackend.loggedIn("13900001113", "secret1113")
        TestBackend.createGenealogy(me.authenticate!!, "王氏家谱", JsonObject().apply {
            addProperty("surname", "王"); addProperty("name", "明"); addProperty("sex", 1); addProperty("userGuid", me.guid)
        })
        val owner = person("13900001114", "吴", "四")
        val theirs = TestBackend.createGenealogy(owner, "吴氏宗谱", JsonObject().apply { addProperty("surname", "吴"); addProperty("name", "四"); addProperty("sex", 1) })
        // The user's own genealogy alone: the tree counts 1 and lists 王明.
        val family = relatives(Robolectric.buildActivity(MainActivity::class.java).setup().get(), 1, "王明")
        val relatives = family.findViewById<RecyclerView>(R.id.recycler)
        relatives.clickIn("切换家谱", R.id.tvSwitch)
        // With only one genealogy, switching is refused with a toast.
        await("the one genealogy told") { ShadowToast.getTextOfLatestToast() == "您只有一个家谱哦，快去多新建一些家谱吧！" }

        TestBackend.call("genealogy/addRequest", token = me.authenticate, json = JsonObject().apply {
            addProperty("genealogyGuid", theirs.get("guid").asString); addProperty("remarks", "我要加入"); addProperty("type", 2)
        })
        // The owner reads the application and accepts it with state 1 through the same update
        // endpoint as friend requests.
        val application = TestBackend.call("genealogy/loadGenealogyApplies", token = owner).getAsJsonObject("data").getAsJsonArray("families")[0].asJsonObject
        TestBackend.call("friend/updateFriend", token = owner, json = JsonObject().apply { add("guid", application.get("guid")); addProperty("state", 1) })
        // Switching is retried until the choose dialog appears, which only happens once the app
        // knows the user now has two genealogies.
        await("the genealogies reloaded") {
            relatives.clickIn("切换家谱", R.id.tvSwitch)
            family.supportFragmentManager.findFragmentByTag("GenealogyChooseDialog") != null
        }
    }

    @Test
    fun theKinshipCalculatorFromTheFindTab() {
        TestBackend.loggedIn("13900001110", "secret1110")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.settle()
        // The 关系计算 row is looked for over the whole window.
        tapRow(main.window.decorView, "关系计算")
        val calculator = open(shadowOf(main).nextStartedActivity)
        val web = shadowOf(calculator.findViewById<android.webkit.WebView>(R.id.webView))
        // The calculator is a page bundled in the app's assets.
        assertEquals("file:///android_asset/cal/index.html", web.lastLoadedUrl)
        // The page's script is read from the same assets, so the test runs the same calculation
        // the page would.
        val script = calculator.assets.open("cal/relationship.js").reader().readText()
        // The page's script answers what the activity asks, as the WebView's JavaScript would.
        val runPage = {
            val context = Context.enter()
            try {
                // Interpreted mode runs the script in Rhino without generating Java classes.
                context.isInterpretedMode = true
                val scope = context.initStandardObjects()
                // A fresh scope per run loads the script's functions before the question is
                // evaluated.
                context.evaluateString(scope, script, "relationship.js", 1, null)
                // The activity's last evaluateJavascript call is the question, sent as a
                // "javascript:" URL.
                val asked = web.lastEvaluatedJavascript.removePrefix("javascript:")
                // Wrapped in JSON.stringify because a WebView hands the callback its result
                // JSON-encoded; the activity decodes it as such.
                web.lastEvaluatedJavascriptCallback.onReceiveValue(context.evaluateString(scope, "JSON.stringify($asked)", "ask", 1, null) as String)
            } finally {
                // Context.exit pairs with the enter on this thread, even when the script throws.
                Context.exit()
            }
        }
        val result = calculator.findViewById<TextView>(R.id.tvResult)
        calculator.findViewById<View>(R.id.btnFather).performClick()
        // Father, then big brother builds 我的爸爸的哥哥, which the page answers with 伯父.
        calculator.findViewById<View>(R.id.btnBigBrother).performClick()
        runPage()
        assertEquals("我的爸爸的哥哥", calculator.findViewById<TextView>(R.id.tvInput).text.toString())
        assertEquals("伯父", result.text.toString())
        calculator.findViewById<View>(R.id.btnCalResult).performClick()
        // After the result button, the switch asks the reverse relation: what the user is to 伯父,
        // answered with 侄子.
        calculator.findViewById<View>(R.id.btnSwitch).performClick()
        runPage()
        assertEquals("侄子", result.text.toString())

        calculator.findViewById<View>(R.id.btnDel).performClick()
        calculator.findViewById<View>(R.id.btnWife).performClick()
        calculator.findViewById<View>(R.id.btnSon).performClick()
        calculator.findViewById<View>(R.id.btnSon).performClick()
        runPage()
        // The chain ending wife, son, son gets the page's fallback answer rather than a kin term.
        assertEquals("貌似他/她跟你不是很熟哦！", result.text.toString())
    }
}
