/*
 * Drives the family tree on the genealogy tab under Robolectric. It seeds a genealogy and
 * relatives through TestBackend, then opens MainActivity on the tree. The tree view's private
 * nodes and viewMatrix are read by reflection to find a node and send a real double tap at its
 * place on screen. The tap opens the member panel, tagged ControlDialog, whose items add, edit,
 * claim, contact or open a member's screen. Results are checked on the redrawn tree, in the
 * backend's members and in the app's local database. The `home` controller is shared by openTree,
 * panel, addRelative, counts, opened and screen, so openTree must run first. Panels are spaced by
 * wall-clock time because the tree accepts one double tap each 1.5 s.
 */
package com.fentera.jpj.module.home.genealogy

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.member_manager.MemberEditActivity
import com.fentera.jpj.repository.entity.UserDaoBean
import com.google.gson.JsonObject
import com.taldavex.model.Node
import com.taldavex.wedgit.GenealogyTreeView
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.io.File
import java.time.Duration

/** The family tree on the genealogy tab, its member panel and what the panel's items open. */
@RunWith(RobolectricTestRunner::class)
class FamilyTreeJobsTest {
    private val server = TestBackend.server

    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    /** A genealogy the user made, with the user as its centre member unless it is kept for a relative. */
    private fun genealogyOf(user: UserDaoBean, type: Int = 1, linked: Boolean = true) =
        TestBackend.createGenealogy(user.authenticate!!, "王氏家谱", JsonObject().apply {
            // The centre member is always 王明, sex 1.
            addProperty("surname", "王"); addProperty("name", "明"); addProperty("sex", 1); if (linked) addProperty("userGuid", user.guid)
        }, type)

    /**
     * addType is passed through unchanged and picks the new member's relation to the centre as the
     * backend defines it.
     */
    private fun relative(user: UserDaoBean, genealogy: JsonObject, addType: Int, surname: String, name: String, sex: Int, dead: Boolean = false) =
        TestBackend.addRelative(user.authenticate!!, genealogy, addType, surname, name, sex, dead)

    private lateinit var home: ActivityController<MainActivity>

    private fun openTree(): GenealogyTreeView {
        // Each call builds a new MainActivity and replaces `home`.
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.rbBook).performClick()
        val tree = home.get().findViewById<GenealogyTreeView>(R.id.genealogyTreeView)
        // The tree has drawn once its node list is non-empty.
        await("the tree") { nodes(tree).isNotEmpty() }
        return tree
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(of: Any, name: String): T =
        of.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(of) as T

    private fun nodes(tree: GenealogyTreeView): List<Node> = field(tree, "nodes")

    /** One or two taps of a finger on the node of this name. */
    private fun tap(tree: GenealogyTreeView, name: String, times: Int = 1) {
        shadowOf(Looper.getMainLooper()).idle()
        val node = nodes(tree).first { it.person.name == name }
        // Node bounds are in tree coordinates. Mapping them through the view's matrix gives the
        // point on screen, so the tap still hits after the tree has been panned or scaled.
        val at = floatArrayOf(node.bounds.centerX(), node.bounds.centerY()).also { field<Matrix>(tree, "viewMatrix").mapPoints(it) }
        var time = SystemClock.uptimeMillis()
        repeat(times) {
            tree.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0))
            tree.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1], 0))
            // Taps 150 ms apart on the looper clock, close enough to count as one double tap.
            time += 150
        }
        // Runs the clock past the double-tap window, so the tap's action has fired before the
        // caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /**
     * Wall-clock time, in milliseconds, of the last panel opened, or 0 before the first.
     */
    private var lastPanel = 0L

    /** The member panel of a node, opened by a double tap (the tree takes one each 1.5 s of the clock). */
    private fun panel(tree: GenealogyTreeView, name: String): DialogFragment {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Waits until 1600 ms of real time have passed since the last panel, 100 ms more than the
        // tree's 1.5 s. For example, if the last panel opened at 10,000 and it is now 10,500, this
        // sleeps 1,100 ms. The first call sleeps 0.
        Thread.sleep((lastPanel + 1600 - System.currentTimeMillis()).coerceAtLeast(0))
        lastPanel = System.currentTimeMillis()
        tap(tree, name, 2)
        // If no panel opened, the cast throws on the missing fragment.
        return home.get().supportFragmentManager.findFragmentByTag("ControlDialog") as DialogFragment
    }

    private fun item(panel: DialogFragment, title: String) =
        (findText(panel.requireView(), title)!!.parent as View).findViewById<View>(R.id.thumb).performClick()

    /** Fills the add-member form the panel opened and sends it; back on the tree, it is redrawn. */
    private fun addRelative(surname: String, name: String) {
        val intent = shadowOf(home.get()).nextStartedActivity
        // The form's class is taken from the intent the panel started.
        val form = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
        // Saving the empty form is refused with the surname field's hint as the toast.
        assertEquals(form.findViewById<EditText>(R.id.etFirstName).hint.toString(), ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.etFirstName).setText(surname)
        form.findViewById<EditText>(R.id.etLastName).setText(name)
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the member saved") { form.isFinishing }
        // Pausing and resuming makes the tab load the tree again with the new member.
        home.pause().resume()
    }

    /**
     * The three counters, with "-" for one that is hidden. For example, a tree of only 王明 gives
     * ["1", "1", "-"].
     */
    private fun counts() = listOf(R.id.tvDearRight, R.id.tvSexManRight, R.id.tvSexWomanRight)
        .map { home.get().findViewById<TextView>(it).let { v -> if (v.isShown) v.text.toString() else "-" } }

    @Test
    fun theTreeGrowsWithTheRelativesAddedFromTheMemberPanel() {
        val user = TestBackend.loggedIn("13900000901", "secret901")
        val genealogy = genealogyOf(user).get("guid").asString
        val tree = openTree()
        assertEquals(listOf("1", "1", "-"), counts())

        var panel = panel(tree, "王明")
        item(panel, "添加")
        // The panel's own small tree shows placeholders for relations. A sibling is refused while
        // the centre has no parents.
        tap(panel.requireView().findViewById(R.id.treeView), "兄弟姐妹")
        assertEquals("请先为当前成员添加父母，再添加兄弟姐妹", ShadowToast.getTextOfLatestToast())
        tap(panel.requireView().findViewById(R.id.treeView), "父亲")
        addRelative("王", "建国")
        await("the father on the tree") { nodes(tree).any { it.person.name == "王建国" } }

        for ((placeholder, relative) in listOf("配偶" to "芳", "兄弟姐妹" to "丽")) {
            panel = panel(tree, "王明")
            item(panel, "添加")
            tap(panel.requireView().findViewById(R.id.treeView), placeholder)
            addRelative(if (placeholder == "配偶") "李" else "王", relative)
        }
        await("the wife and the sister on the tree") { nodes(tree).map { it.person.name }.containsAll(listOf("李芳", "王丽")) }
        // 王明, 王建国, 李芳 and 王丽 make 4 members: 2 men and 2 women.
        assertEquals(listOf("4", "2", "2"), counts())
        assertEquals(4, server.genealogies.membersOf(genealogy).size())
        // The members are also written to the app's local database.
        assertEquals(4, App.instance.getDatabase().memberDao.queryMemberList(genealogy)!!.size)

        // 查看 centres the tree on a member; the refresh button centres it back.
        val centre = { nodes(tree).single { it.isHighlighted }.person.name }
        assertEquals("王明", centre())
        item(panel(tree, "王建国"), "查看")
        assertEquals("王建国", centre())
        home.get().findViewById<View>(R.id.fabRefresh).performClick()
        assertEquals("王明", centre())
    }

    /**
     * Consumes the next started intent and returns its class name relative to the package, or null
     * when nothing was started.
     */
    private fun opened(): String? = shadowOf(home.get()).nextStartedActivity?.component?.shortClassName

    @Test
    fun theTabsButtonsOpenWhatTheyName() {
        val user = TestBackend.loggedIn("13900000902", "secret902")
        genealogyOf(user)
        openTree()
        val main = home.get()
        main.findViewById<View>(R.id.fabFamily).performClick()
        assertEquals(".module.home.friend.FriendActivity", opened())
        main.findViewById<View>(R.id.fabGenealogyDetail).performClick()
        assertEquals(".module.genealogy.manager.detail.GenealogyDetailActivity", opened())
        main.findViewById<View>(R.id.btnTask).performClick()
        assertEquals(".module.task.TaskActivity", opened())
        main.findViewById<View>(R.id.btnSearchGenealogy).performClick()
        assertEquals(".module.search.SearchActivity", opened())
        main.findViewById<View>(R.id.fabChooseMap).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        assertTrue(fragments.any { it is GenealogyChooseDialog })
        main.findViewById<View>(R.id.btnMore).performClick()
        val bubble = ShadowDialog.getLatestDialog()
        // The bubble holds exactly these three items, in this order.
        assertEquals(listOf("导出家谱", "家谱日志", "家谱群聊"), TestBackend.texts(bubble.window!!.decorView))
        bubble.findViewById<View>(R.id.btnGenealogyLog).performClick()
        assertEquals(".module.genealogy.log.GenealogyLogActivity", opened())
        main.findViewById<View>(R.id.btnMore).performClick()
        bubble.findViewById<View>(R.id.btnExportGenealogy).performClick()
        assertEquals(".module.genealogy.export.ExportMapActivity", opened())
    }

    /** The screen the tree's panel opened. */
    private fun <T : Activity> screen(): T {
        // Builds whatever screen the panel started, with its own intent. The cast to T is
        // unchecked.
        val intent = shadowOf(home.get()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    @Test
    fun editAMembersProfileAndPhotoThenDeleteIt() {
        val user = TestBackend.loggedIn("13900000903", "secret903")
        val genealogy = genealogyOf(user)
        relative(user, genealogy, 1, "王", "建国", 1)
        val tree = openTree()

        item(panel(tree, "王建国"), "编辑")
        val edit = screen<MemberEditActivity>()
        await("the member's fields") { edit.findViewById<EditText>(R.id.etLastName).text.toString() == "建国" }
        edit.findViewById<EditText>(R.id.etLastName).setText("建业")
        edit.findViewById<View>(R.id.rbLeaved).performClick()
        edit.findViewById<EditText>(R.id.etReasonsForDeath).setText("病故")
        edit.findViewById<View>(R.id.btnBirthday).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The chosen date fills tvGZ.
        assertTrue(edit.findViewById<TextView>(R.id.tvGZ).text.isNotEmpty())
        // A three-byte file serves as the photo, and the upload check compares stored files with
        // it byte for byte.
        val photo = File(edit.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(edit.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        edit.findViewById<View>(R.id.imgHead).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        var pick: Intent? = null
        // Each pass consumes one started-for-result intent and keeps it only if it is the
        // GET_CONTENT picker, so other requests started before it are skipped.
        await("the picker") { pick = shadowOf(edit).nextStartedActivityForResult?.intent?.takeIf { it.action == Intent.ACTION_GET_CONTENT }; pick != null }
        // The picker's result is delivered by hand with the photo's file URI.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        await("the photo uploaded") { server.files.values.any { it.contentEquals(photo.readBytes()) } }
        edit.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the profile saved") { edit.isFinishing }
        home.pause().resume()
        await("the new name on the tree") { nodes(tree).any { it.person.name == "王建业" } }
        val stored = server.genealogies.membersOf(genealogy.get("guid").asString).map { it.asJsonObject }.first { it.get("name").asString == "建业" }
        assertEquals(1, stored.get("isDead").asInt)
        assertEquals("病故", stored.get("causeOfDeath").asString)
        // Birthday is stored in the form 公元/year/month/day/公历.
        assertTrue(stored.get("birthday").asString.matches(Regex("公元/\\d+/\\d+/\\d+/公历")))
        // The photo is stored as a URL under the server's files path.
        assertTrue(stored.get("image").asString.startsWith(server.url() + "files/"))

        item(panel(tree, "王明"), "编辑")
        screen<MemberEditActivity>().findViewById<View>(R.id.btnMemberDel).performClick()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        // The centre member cannot be deleted, so the edit screen stays open with this toast.
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "中心成员无法删除" }

        item(panel(tree, "王建业"), "编辑")
        val doomed = screen<MemberEditActivity>()
        doomed.findViewById<View>(R.id.btnMemberDel).performClick()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        await("the member deleted") { doomed.isFinishing }
        home.pause().resume()
        await("the tree without it") { nodes(tree).none { it.person.name == "王建业" } }
        // Only the centre member 王明 remains.
        assertEquals(1, server.genealogies.membersOf(genealogy.get("guid").asString).size())
    }

    /** The member card a panel's 认领 opens, once its QR code is drawn. */
    private fun card(tree: GenealogyTreeView, name: String): View {
        val panel = panel(tree, name)
        item(panel, "认领")
        // The card is drawn inside the panel's own view, so it is found there.
        val card = panel.requireView()
        await("the QR card") { card.findViewById<ImageView>(R.id.qrImg).drawable != null }
        return card
    }

    @Test
    fun claimAMemberOnItsQrCardThenUnlinkItAndShareAnInvitation() {
        val user = TestBackend.loggedIn("13900000904", "secret904")
        // The centre is left unlinked, so the user can claim 王小明.
        val genealogy = genealogyOf(user, linked = false)
        relative(user, genealogy, 4, "王", "小明", 1)
        val members = { server.genealogies.membersOf(genealogy.get("guid").asString).map { it.asJsonObject } }
        val tree = openTree()

        var card = card(tree, "王小明")
        assertEquals("扫一扫，关联认领王小明", card.findViewById<TextView>(R.id.tipScan).text.toString())
        assertEquals("关联我", card.findViewById<TextView>(R.id.btnLink).text.toString())
        card.findViewById<View>(R.id.btnLink).performClick()
        await("the claim") { members().any { it.get("userGuid")?.asString == user.guid } }
        // The tree's node must also carry the user's guid once it reloads.
        await("the tree reloaded") { nodes(tree).first { it.person.name == "王小明" }.person.userGuid == user.guid }

        card(tree, "王明").findViewById<View>(R.id.btnLink).performClick()
        // A user linked to one member cannot link another, and the toast names the member already
        // linked.
        assertEquals("您已关联当前家谱中的 王小明 记录，可在家谱详情中修改", ShadowToast.getTextOfLatestToast())

        card = card(tree, "王小明")
        assertEquals("解除关联", card.findViewById<TextView>(R.id.btnLink).text.toString())
        card.findViewById<View>(R.id.btnLink).performClick()
        // Unlinking removes the userGuid field rather than blanking it.
        await("the unlink") { members().none { it.has("userGuid") } }

        val panel = panel(tree, "王明")
        item(panel, "分享")
        // Sharing shows a share layout inside the same panel.
        await("the share panel") { panel.requireView().findViewById<View>(R.id.layoutPPWShare) != null }
    }

    @Test
    fun contactAMemberOrOpenTheHallOfOneWhoDied() {
        val user = TestBackend.loggedIn("13900000905", "secret905")
        val genealogy = genealogyOf(user)
        relative(user, genealogy, 1, "王", "建国", 1, dead = true)
        relative(user, genealogy, 4, "王", "小明", 1)
        relative(user, genealogy, 5, "王", "小红", 2)
        // 小明 claims his member; the creator accepts in the applications list (another screen)
        val son = TestBackend.registerUser("13900000907", "secret907")
        // The second user asks to claim 小明's member.
        TestBackend.call("genealogy/addRequest", token = son, json = JsonObject().apply {
            addProperty("genealogyGuid", genealogy.get("guid").asString)
            addProperty("memberGuid", server.genealogies.membersOf(genealogy.get("guid").asString).map { it.asJsonObject }.single { it.get("name").asString == "小明" }.get("guid").asString)
        })
        val claim = TestBackend.call("genealogy/loadGenealogyApplies", token = user.authenticate).getAsJsonObject("data").getAsJsonArray("families").single()
        // The creator accepts the single pending application with state 1, which links 小明 to that
        // user, so 联络 can open a chat with him.
        TestBackend.call("friend/confirmFriend", token = user.authenticate, json = JsonObject().apply { add("guid", claim.asJsonObject.get("guid")); addProperty("state", 1) })
        val tree = openTree()
        val chat = panel(tree, "王小明")
        item(chat, "联络")
        assertEquals("com.netease.nim.uikit.business.session.activity.SessionActivity", opened())
        // Closes the panel before the next one is opened.
        chat.requireView().findViewById<View>(R.id.back).performClick()
        // Contacting oneself or an unlinked member is refused, each with its own toast.
        for ((name, says) in listOf("王明" to "不能与自己聊天哦！", "王小红" to "成员还未关联，暂无法联络！")) {
            val panel = panel(tree, name)
            item(panel, "联络")
            assertEquals(says, ShadowToast.getTextOfLatestToast())
            panel.requireView().findViewById<View>(R.id.back).performClick()
        }
        // A member added as dead offers 纪念, which opens the memorial hall.
        item(panel(tree, "王建国"), "纪念")
        assertEquals(".module.monument.memorialhall.halloffamedetails.HallDetailsActivity", opened())
    }

    @Test
    fun aPrivateGenealogyHidesClaimInviteAndContact() {
        val user = TestBackend.loggedIn("13900000906", "secret906")
        // Type 0 makes the genealogy private.
        genealogyOf(user, type = 0)
        val shown = TestBackend.texts(panel(openTree(), "王明").requireView())
        assertTrue(shown.containsAll(listOf("查看", "添加", "编辑")))
        // A private genealogy's panel offers neither claim, share nor contact.
        assertTrue(shown.none { it in listOf("认领", "分享", "联络") })
    }
}
