/*
 * Drives the genealogy-management screens under Robolectric against TestBackend, with each test
 * starting from freshStart and ending with settle. A test first logs a user in and seeds
 * genealogies, roles and follows through TestBackend calls. It then builds MainActivity or a
 * screen from the intent the previous screen started, acts on its views, awaits the visible result
 * and reads the backend's stored records to confirm it. The `home` controller is shared state:
 * genealogyTab sets it and title reads it, so any test using title or detail must call
 * genealogyTab first. Screens load their data during setup, so the data has to be seeded before
 * they open.
 */
package com.fentera.jpj.module.genealogy

import android.app.Activity
import android.content.DialogInterface
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.fentera.jpj.module.genealogy.manager.detail.GenealogyDetailActivity
import com.fentera.jpj.module.genealogy.manager.manager.GenealogyManagerListActivity
import com.fentera.jpj.module.genealogy.manager.member.MemberChooseActivity
import org.robolectric.RuntimeEnvironment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.home.mine.MineFragment
import com.fentera.jpj.module.home.genealogy.GenealogyChooseDialog
import com.fentera.jpj.repository.entity.UserDaoBean
import com.taldavex.wedgit.GenealogyTreeView
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.LocalImServer
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Managing genealogies: switch, create, list, detail and its rows, follow, delete, QR, export, log, chat. */
@RunWith(RobolectricTestRunner::class)
class GenealogyManagementJobsTest {
    /**
     * The backend's store of accounts, genealogies and members, which the assertions read back
     * after the UI has acted.
     */
    private val server = TestBackend.server

    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    /**
     * Uses the user's token. The `!!` throws unless the user came back logged in with a token.
     */
    private fun genealogy(user: UserDaoBean, name: String, type: Int = 1) = genealogy(user.authenticate!!, name, type)

    /**
     * Every genealogy is created with a centre member whose surname is the first character of the
     * genealogy's name, named 明 and with sex 1. For example, "王氏家谱" gives 王明. Type 1 is shown as
     * "公有家谱", and type 0 is the private kind that the upgrade test lifts to 1.
     */
    private fun genealogy(token: String, name: String, type: Int = 1) =
        TestBackend.createGenealogy(token, name, JsonObject().apply { addProperty("surname", name.take(1)); addProperty("name", "明"); addProperty("sex", 1) }, type)

    /**
     * Set only by genealogyTab or a test's own buildActivity. title() reads it, so calling title
     * before either of these throws UninitializedPropertyAccessException.
     */
    private lateinit var home: ActivityController<MainActivity>

    private fun genealogyTab(): MainActivity {
        // Each call builds a new MainActivity and replaces `home`, so earlier references to the
        // tab go stale.
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.rbBook).performClick()
        // Lets the tab's loads finish before the caller reads the toolbar.
        TestBackend.settle()
        return home.get()
    }

    /**
     * Null until the tab has loaded a tree, which is why the awaits poll it.
     */
    private fun title() = home.get().findViewById<Toolbar>(R.id.toolbar).title?.toString()

    /** The screen an activity started, set up. */
    private fun <T : Activity> opened(by: Activity): T {
        // Consumes the started intent, so a second call moves on to the next started screen. If
        // nothing was started, the intent is null and `component` throws.
        val intent = shadowOf(by).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    private fun RecyclerView.clickRow(text: String) {
        // A RecyclerView binds no children until it is measured and laid out. The 1080 by 4000 box
        // gives room for every row these tests expect; rows below 4000 px would stay unbound and
        // could not be found.
        measure(0, 0); layout(0, 0, 1080, 4000)
        (0 until childCount).map { getChildAt(it) }.first { findText(it, text) != null }.performClick()
        // Runs the work the click posted, such as opening the next level of the list.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun switchTheShownGenealogy() {
        val user = TestBackend.loggedIn("13900001001", "secret1001")
        // Created first, so it is the tree the tab shows at first, as the await below expects.
        genealogy(user, "王氏家谱")
        val other = genealogy(user, "李氏家谱")
        val main = genealogyTab()
        await("the first tree") { title() == "王氏家谱" }

        main.findViewById<View>(R.id.fabChooseMap).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The choose dialog is added to a tab fragment's child manager rather than the activity's,
        // hence the flatMap. `single` fails if the dialog is missing or shown twice.
        val dialog = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.single { it is GenealogyChooseDialog }
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The rows are picked by text: first the group row, then the genealogy inside it.
        list.clickRow("我创建的家谱")
        list.clickRow("李氏家谱")
        await("the other tree") { title() == "李氏家谱" }
        // Switching must also move the server's default: exactly one of the account's genealogies
        // has isDefault 1, and it is the one picked.
        assertEquals(other.get("guid").asString, server.genealogies.listOf(server.accounts.byMobile("13900001001")!!)
            .single { it.get("isDefault").asInt == 1 }.get("guid").asString)
    }

    @Test
    fun createAGenealogyFromTheEmptyTab() {
        TestBackend.loggedIn("13900001002", "secret1002")
        val main = genealogyTab()
        main.findViewById<View>(R.id.btnCreateGenealogy).performClick()
        val form = opened<Activity>(main)
        // Saving the empty form must be refused, and the toast text is the name field's hint.
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
        assertEquals(form.findViewById<EditText>(R.id.etName).hint.toString(), ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.etName).setText("赵氏家谱")
        form.findViewById<EditText>(R.id.etFamilyFirstName).setText("赵")
        form.findViewById<EditText>(R.id.etCenterFirstName).setText("赵")
        form.findViewById<EditText>(R.id.etCenterLastName).setText("云")
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the genealogy created") { form.isFinishing }
        // Pausing and resuming the home screen makes the tab load again and show the genealogy
        // just created.
        home.pause().resume()
        await("its tree") { title() == "赵氏家谱" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llFriendNumber).visibility)
        val stored = server.genealogies.listOf(server.accounts.byMobile("13900001002")!!).single()
        assertEquals("赵氏家谱", stored.get("name").asString)
        // The centre member is stored as separate surname and name fields taken from
        // etCenterFirstName and etCenterLastName. Joined, they give 赵 + 云 = 赵云.
        assertEquals("赵云", server.genealogies.membersOf(stored.get("guid").asString).single().asJsonObject.let { it.get("surname").asString + it.get("name").asString })
    }

    private fun rows(list: RecyclerView): List<String> {
        // Same measuring as clickRow, so the rows exist as children.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // Takes only the first text of each row, so a group header and a genealogy row each add
        // one entry. A row with no text adds nothing.
        return (0 until list.childCount).flatMap { TestBackend.texts(list.getChildAt(it)).take(1) }
    }

    @Test
    fun myGenealogiesByRoleFromTheMineTab() {
        val me = TestBackend.loggedIn("13900001003", "secret1003")
        val other = TestBackend.registerUser("13900001004", "secret1004")
        genealogy(me, "王氏家谱")
        val managed = genealogy(other, "李氏家谱")
        // The other user makes `me` a manager of their genealogy with genealogyRole 2, so it
        // should appear under the managed group.
        TestBackend.call("genealogy/updateManagers", token = other, json = JsonObject().apply {
            addProperty("genealogyGuid", managed.get("guid").asString)
            add("list", com.google.gson.JsonArray().apply { add(JsonObject().apply { addProperty("guid", me.guid); addProperty("genealogyRole", 2) }) })
        })
        val followed = genealogy(other, "陈氏家谱")
        // `me` follows the other's second genealogy, so it should appear under the followed group.
        TestBackend.call("genealogy/collectGenealogy", token = me.authenticate, json = JsonObject().apply { addProperty("genealogyGuid", followed.get("guid").asString) })

        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.rbOwn).performClick()
        TestBackend.settle()
        val mine = home.get().supportFragmentManager.fragments.single { it is MineFragment }
        mine.requireView().findViewById<RecyclerView>(R.id.recycler).clickRow("家谱管理")
        val manager = opened<Activity>(home.get())
        // Six rows means the three group headers, each followed by its one genealogy, in the order
        // asserted next.
        await("the list") { rows(manager.findViewById(R.id.recycler)).size == 6 }
        assertEquals(listOf("我创建的家谱", "王氏家谱", "我管理的家谱", "李氏家谱", "我关注的家谱", "陈氏家谱"), rows(manager.findViewById(R.id.recycler)))
        manager.findViewById<RecyclerView>(R.id.recycler).clickRow("陈氏家谱")
        val detail = shadowOf(manager).nextStartedActivity
        // A followed genealogy opens its detail by guid with genealogy_browse set to true.
        assertEquals(followed.get("guid").asString, detail.getStringExtra("genealogy_guid"))
        assertTrue(detail.getBooleanExtra("genealogy_browse", false))
    }

    /** The detail page the tree's detail button opens, once the server's detail is shown. */
    private fun detail(): Activity {
        val main = genealogyTab()
        // A non-null title means a tree is shown, so the detail button has a genealogy to open.
        await("the tree") { title() != null }
        main.findViewById<View>(R.id.fabGenealogyDetail).performClick()
        val detail = opened<Activity>(main)
        // btnName is empty until the server's detail has been bound.
        await("the detail") { detail.findViewById<TextView>(R.id.btnName).text.isNotEmpty() }
        TestBackend.settle()
        return detail
    }

    /** A finger's tap at the middle of the view (wherever the page is scrolled). */
    private fun tap(view: View) {
        // The coordinates are local to the view, so the tap lands wherever the view sits. For
        // example, a 200 by 60 view is tapped at (100, 30).
        val (x, y) = view.width / 2f to view.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        // Real down and up events are sent instead of performClick, because a switch such as
        // sbContact reacts to touches.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The first genealogy in the account's list. The tests using it either hold a single genealogy
     * or read a field that only that list entry must carry.
     */
    private fun stored(mobile: String) = server.genealogies.listOf(server.accounts.byMobile(mobile)!!).first()

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun viewAndEditTheGenealogysDetail() {
        val me = TestBackend.loggedIn("13900001005", "secret1005")
        genealogy(me, "王氏家谱")
        val detail = detail() as androidx.fragment.app.FragmentActivity
        assertEquals("王氏家谱", detail.findViewById<TextView>(R.id.btnName).text.toString())
        // The genealogy was created with the default type 1.
        assertEquals("公有家谱", detail.findViewById<TextView>(R.id.tvGenealogyType).text.toString())

        detail.findViewById<View>(R.id.btnNowWhere).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // btnNowWhere opens an edit fragment under this tag. Its etName field edits the place,
        // which the server keeps as "address".
        val edit = detail.supportFragmentManager.findFragmentByTag("fragment_edit_genealogy_now_where")!!.requireView()
        edit.findViewById<EditText>(R.id.etName).setText("江苏南京")
        edit.findViewById<View>(R.id.btnConfirm).performClick()
        await("the field saved") { detail.findViewById<TextView>(R.id.btnNowWhere).text.toString() == "江苏南京" }
        assertEquals("江苏南京", stored("13900001005").get("address").asString)

        tap(detail.findViewById(R.id.sbContact))
        // isMobile can be absent before the switch is saved, hence the `?.`.
        await("the switch saved") { stored("13900001005").get("isMobile")?.asInt == 1 }

        // turned with the name dialog shown: the dialog comes back without its callback and closes
        val turned = Robolectric.buildActivity(GenealogyDetailActivity::class.java, detail.intent).setup()
        turned.get().findViewById<View>(R.id.btnName).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Recreate runs the configuration-change path while the name dialog is still added.
        turned.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(turned.get().supportFragmentManager.findFragmentByTag("fragment_edit_genealogy_name"))
    }

    @Test
    fun upgradeAPrivateGenealogyWithinTheLimit() {
        val me = TestBackend.loggedIn("13900001006", "secret1006")
        // One private genealogy and two public ones. The tab shows the first one created, so
        // detail() opens this private one.
        genealogy(me, "王氏家谱", type = 0)
        genealogy(me, "李氏家谱")
        genealogy(me, "陈氏家谱")
        val detail = detail()
        // Each call clicks upgrade and then accepts the confirmation dialog.
        val upgrade = { detail.findViewById<View>(R.id.btnUpGenealogy).performClick(); confirm() }
        upgrade()
        // The account already has two public genealogies, so the upgrade is refused with the limit
        // message.
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "一个账号只可升级2个公有家谱，会员不限个数" }

        // a member has no limit
        server.accounts.byMobile("13900001006")!!.apply { addProperty("vipTypeGuid", "0a560f96a6e811e99e549c5c8e7b8156"); addProperty("vipExpire", "2099-01-01 00:00:00") }
        upgrade()
        await("the upgrade") { detail.findViewById<TextView>(R.id.tvGenealogyType).text.toString() == "公有家谱" }
        // The private genealogy is now stored as type 1.
        assertEquals(1, server.genealogies.listOf(server.accounts.byMobile("13900001006")!!).single { it.get("name").asString == "王氏家谱" }.get("type").asInt)
    }

    /** The member picker the detail started for a result, its member chosen, the result handed back. */
    private fun pick(detail: Activity, member: String) {
        // The detail screen started the picker for a result, so the same intent builds it here.
        val started = shadowOf(detail).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(MemberChooseActivity::class.java, started.intent).setup().get()
        picker.findViewById<RecyclerView>(R.id.recycler).let { list -> await("the members") { rows(list).contains(member) }; list.clickRow(member) }
        confirm()
        // Activities built separately are not wired together, so the picker's result code and data
        // are handed to the detail screen by hand.
        shadowOf(detail).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun chooseTheDefaultAndTheOwnCentreMember() {
        val me = TestBackend.loggedIn("13900001007", "secret1007")
        val g = genealogy(me, "王氏家谱")
        // Adds 王小明 with addType 4, giving a second member to pick besides the centre 王明.
        TestBackend.addRelative(me.authenticate!!, g, 4, "王", "小明", 1)
        val detail = detail()
        detail.findViewById<View>(R.id.tvGenealogyCenterDefault).performClick()
        pick(detail, "王小明")
        // The default centre must become 小明's member guid on the server.
        await("the default centre") { server.genealogies.membersOf(g.get("guid").asString).map { it.asJsonObject }
            .single { it.get("name").asString == "小明" }.get("guid").asString == stored("13900001007").get("centerMemberGuid").asString }

        detail.findViewById<View>(R.id.tvGenealogyCenterOwn).performClick()
        pick(detail, "王明")
        // The own centre is set to 王明, the member created with the genealogy, whose guid the
        // genealogy reports as centerMemberGuid.
        await("the own centre") { stored("13900001007").get("ownCenterMemberGuid")?.asString == g.get("centerMemberGuid").asString }
        assertEquals("王明", detail.findViewById<TextView>(R.id.tvGenealogyCenterOwn).text.toString())
    }

    @Test
    fun appointAManagerButNotUnsetTheCreator() {
        val me = TestBackend.loggedIn("13900001008", "secret1008")
        // Sets the profile names that the manager list shows as 王明 and 李四.
        TestBackend.call("user/updateUser", token = me.authenticate, json = JsonObject().apply { addProperty("surname", "王"); addProperty("name", "明") })
        val g = genealogy(me, "王氏家谱")
        val other = TestBackend.registerUser("13900001009", "secret1009")
        TestBackend.call("user/updateUser", token = other, json = JsonObject().apply { addProperty("surname", "李"); addProperty("name", "四") })
        // The other user follows the genealogy, which puts them in the list of users who can be
        // made managers.
        TestBackend.call("genealogy/collectGenealogy", token = other, json = JsonObject().apply { addProperty("genealogyGuid", g.get("guid").asString) })
        val detail = detail()
        detail.findViewById<View>(R.id.tvFamilyManager).performClick()
        val started = shadowOf(detail).nextStartedActivityForResult
        val managers = Robolectric.buildActivity(GenealogyManagerListActivity::class.java, started.intent).setup().get()
        val list = managers.findViewById<RecyclerView>(R.id.recycler)
        // Two rows: the creator and the follower.
        await("the users") { rows(list).size == 2 }
        list.clickRow("王明")
        // The creator cannot be deselected, and the list says so with a toast.
        assertEquals("创建者无法取消", ShadowToast.getTextOfLatestToast())
        list.clickRow("李四")
        managers.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the managers saved") { managers.isFinishing }
        // Returns the managers screen's result to the detail screen, which then shows 李四 among the
        // managers.
        shadowOf(detail).receiveResult(started.intent, shadowOf(managers).resultCode, shadowOf(managers).resultIntent)
        assertTrue(detail.findViewById<TextView>(R.id.tvFamilyManager).text.contains("李四"))
        // The follower's only listed genealogy now carries role 2, the manager role also used in
        // the role test.
        assertEquals(2, server.genealogies.listOf(server.accounts.byMobile("13900001009")!!).single().get("role").asInt)
    }

    @Test
    fun followAndUnfollowAnotherOnesGenealogyThenDeleteMine() {
        val me = TestBackend.loggedIn("13900001010", "secret1010")
        val mine = genealogy(me, "王氏家谱")
        val other = TestBackend.registerUser("13900001011", "secret1011")
        val theirs = genealogy(other, "李氏家谱")
        // The owner sets iscollection to 1 on their genealogy before it is browsed.
        TestBackend.call("genealogy/updateGenealogy", token = other, json = JsonObject().apply { addProperty("guid", theirs.get("guid").asString); addProperty("iscollection", 1) })
        // The same extras the manager list uses for a followed genealogy, so the detail screen
        // opens in browse mode.
        val browse = android.content.Intent(RuntimeEnvironment.getApplication(), GenealogyDetailActivity::class.java)
            .putExtra("genealogy_guid", theirs.get("guid").asString).putExtra("genealogy_browse", true)
        val detail = Robolectric.buildActivity(GenealogyDetailActivity::class.java, browse).setup().get()
        await("their detail") { detail.findViewById<View>(R.id.btnFollowGenealogy).isShown }
        // In browse mode the name cannot be edited.
        assertTrue(!detail.findViewById<View>(R.id.btnName).isEnabled)
        detail.findViewById<View>(R.id.btnFollowGenealogy).performClick()
        await("followed") { detail.findViewById<View>(R.id.btnUnFollowGenealogy).isShown }
        assertTrue(server.genealogies.listOf(server.accounts.byMobile("13900001010")!!).any { it.get("guid") == theirs.get("guid") })
        detail.findViewById<View>(R.id.btnUnFollowGenealogy).performClick()
        // Unfollowing asks for confirmation, and the button is found by its text.
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        await("unfollowed") { server.genealogies.listOf(server.accounts.byMobile("13900001010")!!).none { it.get("guid") == theirs.get("guid") } }

        // Builds a new home tab, whose tree is the user's own genealogy, and opens its detail.
        val own = detail()
        own.findViewById<View>(R.id.btnDelGenealogy).performClick()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        // A deleted genealogy closes its detail screen.
        await("deleted") { own.isFinishing }
        assertTrue(server.genealogies.listOf(server.accounts.byMobile("13900001010")!!).none { it.get("guid") == mine.get("guid") })
    }

    @Test
    fun theGenealogysQrCard() {
        val me = TestBackend.loggedIn("13900001012", "secret1012")
        genealogy(me, "王氏家谱")
        val detail = detail()
        detail.findViewById<View>(R.id.btnQR).performClick()
        val card = opened<Activity>(detail)
        // The QR image is set once it has been generated, which can happen after setup.
        await("the QR image") { card.findViewById<ImageView>(R.id.imgQR).drawable != null }
        assertEquals("王氏家谱", card.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun theMoreMenuExportsTheTreeShowsTheLogAndOpensTheGroupChat() {
        val me = TestBackend.loggedIn("13900001013", "secret1013")
        val g = genealogy(me, "王氏家谱")
        val main = genealogyTab()
        await("the tree") { title() != null }
        // Clicks More and returns the bubble it shows. It is called before each item because the
        // bubble is opened again for every item.
        val bubble = {
            main.findViewById<View>(R.id.btnMore).performClick()
            ShadowDialog.getLatestDialog()
        }
        bubble().findViewById<View>(R.id.btnExportGenealogy).performClick()
        val export = opened<Activity>(main)
        // Waits until the tree view can render an export bitmap, that is, once its tree has
        // loaded.
        await("the tree to export") { (export.findViewById<GenealogyTreeView>(R.id.genealogyTreeView).getExportBitmap(android.graphics.Bitmap.CompressFormat.PNG)) != null }
        // The write permission is granted before the export, so no permission request stops it.
        shadowOf(export.application).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        findText(export.window.decorView, "导出JPG")!!.performClick()
        // The export's success message is the toast awaited.
        await("the export") { ShadowToast.getTextOfLatestToast() == "已导出到系统相册，请前往查看" }

        bubble().findViewById<View>(R.id.btnGenealogyLog).performClick()
        val log = opened<Activity>(main)
        // The log loads from the server, so the check waits for its rows.
        await("the log") { rows(log.findViewById(R.id.recycler)).isNotEmpty() }
        // Creating the genealogy wrote the first log entry.
        assertTrue(TestBackend.texts(log.window.decorView).contains("创建了家谱王氏家谱"))

        bubble().findViewById<View>(R.id.btnGenealogyChat).performClick()
        // The chat is started after asynchronous work, so the test peeks without consuming and
        // then takes the intent.
        await("the group chat") { shadowOf(main).peekNextStartedActivity() != null }
        val chat = shadowOf(main).nextStartedActivity
        // The chat's account is the genealogy's imGroup id.
        assertEquals(g.get("imGroup").asString, chat.getStringExtra("account"))
        // the genealogy's group chat is a team of the IM stand-in: what is sent there is stored
        val session = TestBackend.open(chat)
        val send = findText(session.window.decorView, "发送")!!
        ((send.parent as android.view.ViewGroup).getChildAt(0) as EditText).setText("族谱群开张")
        send.performClick()
        // The last message stored for the team must be the one just sent.
        await("the message sent") { LocalImServer.get().queryMessages(g.get("imGroup").asString, SessionTypeEnum.Team).lastOrNull()?.content == "族谱群开张" }
    }
}
