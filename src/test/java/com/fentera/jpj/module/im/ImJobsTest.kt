/*
 * Drives the app's IM screens end to end under Robolectric, with TestBackend's in-process server
 * for the REST calls and LocalImServer for the IM side, so a test can act through the UI and then
 * check server state directly. Tests build users with person and meAndFriends, put messages into
 * the IM server with im.send, and reach screens from MainActivity's unread badge or toolbar menus.
 * Navigation follows one pattern: a click, then started pulls the matching intent off the
 * launching activity's started-activity queue and builds that activity. Results between activities
 * are handed back by hand with receiveResult.
 */
package com.fentera.jpj.module.im

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.WelcomeActivity
import com.fentera.jpj.base.App
import com.fentera.jpj.module.SplashActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.home.conversation.ConversationActivity
import com.fentera.jpj.repository.entity.UserDaoBean
import com.google.gson.JsonObject
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity
import com.netease.nim.uikit.business.session.activity.SessionActivity
import com.netease.nimlib.sdk.LocalImServer
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import android.widget.TextView
import com.fentera.jpj.module.home.friend.FriendActivity
import com.fentera.jpj.module.person.ChatMessagesActivity
import com.fentera.jpj.module.person.FriendHomePageActivity
import com.fentera.jpj.module.person.SettingNotesActivity
import com.netease.nim.uikit.fentera.red.RedPacketAttachment
import com.netease.nim.uikit.fentera.red.RedPacketOpenedAttachment
import com.netease.nim.uikit.fentera.red.activity.RedReceiveHistoryActivity
import com.netease.nim.uikit.fentera.red.activity.SingleRedPackingActivity
import com.netease.nim.uikit.fentera.red.dialog.OpenRedDialog
import com.netease.nim.uikit.fentera.red.entity.RedPackageBean
import com.netease.nim.uikit.fentera.red.entity.RedSubBean
import org.robolectric.shadows.ShadowToast
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.fentera.jpj.constant.QR
import com.fentera.jpj.module.HtmlActivity
import com.fentera.jpj.module.Joingroup.QRJoinGroupActivity
import com.fentera.jpj.module.login_register.dialog.LoginDialog
import com.fentera.jpj.module.qr.QRDisplayActivity
import com.fentera.jpj.module.search.SearchActivity
import com.fentera.jpj.tool.PrefHelper
import com.fentera.jpj.zxing.activity.CaptureActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity
import com.netease.nim.uikit.common.ui.widget.SwitchButton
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
import org.robolectric.shadows.ShadowDialog

/** IM: the chat list, chats, red packets, chat settings, friend pages, team screens, QR codes, notifications. */
@RunWith(RobolectricTestRunner::class)
class ImJobsTest {
    /**
     * The backend's stores (accounts, wallets, red packets, friends), read directly so a test can
     * check what the UI's calls changed.
     */
    private val server = TestBackend.server
    /**
     * The IM server the app talks to; tests send into it, query its messages and inspect its
     * teams, mute list and recent contacts.
     */
    private val im = LocalImServer.get()

    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    /** A user with a name, logged in once more so the IM server knows the name; gives the login answer. */
    private fun person(mobile: String, surname: String, name: String): JsonObject {
        // Every person gets the same password, so only the mobile tells their logins apart.
        val token = TestBackend.registerUser(mobile, "secret")
        TestBackend.call("user/updateUserInfo", token = token, json = JsonObject().apply { addProperty("surname", surname); addProperty("name", name) })
        // The helpers below read this answer's user.guid, user.mobile, authenticate and
        // userInfo.imToken.
        return TestBackend.call("account/login", "mobile" to mobile, "password" to "secret").getAsJsonObject("data")
    }

    /** Me (甲一), logged in, and friends of mine (乙二, 丙三) with the next phone numbers; me first. */
    private fun meAndFriends(mobile: Long, friends: Int): List<JsonObject> {
        val me = person("$mobile", "甲", "一")
        // Friends take the next numbers in turn, so a base ending in 01 with two friends gives
        // friends ending in 02 and 03; take caps the count at two.
        val others = listOf("乙" to "二", "丙" to "三").take(friends).mapIndexed { i, (surname, name) -> person("${mobile + i + 1}", surname, name) }
        // Each friendship is made through the backend before logIn sets the app's user.
        others.forEach { befriend(it, me) }
        logIn(me)
        return listOf(me) + others
    }

    private fun guid(login: JsonObject) = login.getAsJsonObject("user").get("guid").asString

    private fun token(login: JsonObject) = login.get("authenticate").asString

    /**
     * Finds the backend's account by the login's mobile; the !! fails the test at once if there is
     * none.
     */
    private fun account(login: JsonObject) = server.accounts.byMobile(login.getAsJsonObject("user").get("mobile").asString)!!

    /**
     * The wallet integral as the backend reports it to that user; the red packet tests compare it
     * after sending and receiving.
     */
    private fun points(login: JsonObject) = TestBackend.call("wallet/getWallet", token = token(login)).getAsJsonObject("data").get("integral").asInt

    /** The app's user, as the login screen leaves it: token and IM token saved, IM logged in. */
    private fun logIn(login: JsonObject): UserDaoBean {
        // Built from the same login answer the servers issued, so the saved token and IM token are
        // the ones both servers accept.
        val user = UserDaoBean(guid = guid(login), mobile = login.getAsJsonObject("user").get("mobile").asString,
            authenticate = token(login), currentLoginUser = 1, imToken = login.getAsJsonObject("userInfo").get("imToken").asString)
        App.instance.getDatabase().userDao.insert(user)
        App.instance.updateLoginUser(user)
        return user
    }

    /** A friend request from one to the other, accepted. */
    private fun befriend(from: JsonObject, to: JsonObject) {
        TestBackend.call("friend/addFriend", token = token(from), json = JsonObject().apply { addProperty("userGuid", guid(to)) })
        // Takes element 0 of the receiver's new-friend list and confirms it with state 1, passing
        // its guid on unchanged.
        val request = TestBackend.call("friend/loadNewFriends", token = token(to)).getAsJsonArray("data")[0].asJsonObject
        TestBackend.call("friend/confirmFriend", token = token(to), json = JsonObject().apply { add("guid", request.get("guid")); addProperty("state", 1) })
    }

    /**
     * Runs everything queued on the main looper, so posted UI work and callbacks finish before the
     * next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The next screen started whose class is the given one, set up. */
    private fun <T : Activity> started(from: Activity, cls: Class<T>): Pair<Intent, T> {
        var intent: Intent? = null
        await("${cls.simpleName} to start") {
            // Each poll pops intents off the queue until one for cls turns up; popped intents for
            // other classes are consumed, so a later started call cannot find them.
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        // The matching intent comes back with the built activity, so callers can read its extras
        // or pass it as the request to receiveResult.
        return intent!! to Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** A tap on the text, taken by the nearest view that listens for taps. */
    private fun click(root: View, text: String) {
        // findText's !! fails the test if the text is absent.
        var view: View = findText(root, text)!!
        // The found view is often a plain text view inside a row, so the loop climbs parents until
        // one has a click listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun root(activity: Activity): View = activity.window.decorView

    private fun views(root: View): Sequence<View> =
        generateSequence(listOf(root)) { v -> v.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() } }.flatten()

    /** In the contact picker the screen started: the friends shown with these names, then OK; the result goes back. */
    private fun pickContacts(from: Activity, vararg names: String) {
        val (pick, selector) = started(from, ContactSelectActivity::class.java)
        // The first ListView in breadth-first order, that is, the shallowest one in the picker.
        val listView = views(root(selector)).filterIsInstance<android.widget.ListView>().first()
        // Each name is matched against the adapter's items by equality; a name not found makes
        // first throw and fails the test.
        for (name in names) listView.performItemClick(null, (0 until listView.adapter.count).first { listView.adapter.getItem(it) == name }, 0)
        click(root(selector), "确定")
        // Robolectric does not route results between separately built activities, so the picker's
        // result is delivered by hand, with the intent started found as the request.
        shadowOf(from).receiveResult(pick, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        idle()
    }

    /** A chat the chat list shows (someone wrote in it), opened with a tap on its row. */
    private fun openChat(list: Activity, row: String): SessionActivity {
        // The row text carries the unread count, for example "乙二 (1)" after a single message.
        click(root(list), row)
        return started(list, SessionActivity::class.java).second
    }

    private fun type(chat: Activity, text: String) {
        // The first EditText in breadth-first order receives the text.
        views(root(chat)).filterIsInstance<EditText>().first().setText(text)
        click(root(chat), "发送")
    }

    /**
     * Reads back what the IM server stored for the session, using the account and type extras the
     * chat was started with, so it checks delivered content rather than what the screen shows.
     */
    private fun contents(chat: SessionActivity) = im.queryMessages(chat.intent.getStringExtra(SessionActivity.EXTRA_ACCOUNT),
        chat.intent.getSerializableExtra(SessionActivity.EXTRA_TYPE) as SessionTypeEnum).map { it.content }

    /** The chat list, opened from the home screen's unread badge. */
    private fun chatList(): ConversationActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val badge = main.findViewById<android.widget.TextView>(R.id.tipButtonBarChat)
        // The badge only shows with something unread, so every caller sends a message before
        // calling this.
        await("the unread badge") { badge.visibility == View.VISIBLE }
        badge.performClick()
        return started(main, ConversationActivity::class.java).second
    }

    @Test
    fun chatListOpensFromTheUnreadBadgeAndItsMenuStartsAGroupChat() {
        val (me, friend, other) = meAndFriends(13900001701, 2)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val badge = main.findViewById<android.widget.TextView>(R.id.tipButtonBarChat)
        im.send(guid(friend), SessionTypeEnum.P2P, guid(me), "晚上一起吃饭")
        im.send(guid(other), SessionTypeEnum.P2P, guid(me), "收到请回复")
        // One message from each of two senders makes the badge read 2.
        await("the unread badge") { badge.visibility == View.VISIBLE && badge.text == "2" }
        badge.performClick()
        val list = started(main, ConversationActivity::class.java).second
        // Each row shows the sender with a count of 1, next to that sender's last message.
        assertTrue(texts(root(list)).containsAll(listOf("乙二 (1)", "晚上一起吃饭", "丙三 (1)", "收到请回复")))

        // "+" → 发起群聊: the friends picked make a team with me, and its chat opens
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.add, 0)
        idle()
        // The add menu action shows a dialog; its start-chat button opens the contact picker.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnStartChat).performClick()
        pickContacts(list, "乙二", "丙三")
        val chat = started(list, SessionActivity::class.java).second
        val team = im.team(chat.intent.getStringExtra(SessionActivity.EXTRA_ACCOUNT))!!
        // The expected name joins me and the picked friends, in pick order, with 、.
        assertEquals("甲一、乙二、丙三", team.name)
        // Members are listed with me, the creator, first and the picks after.
        assertEquals(listOf(guid(me), guid(friend), guid(other)), im.teamMembers(team.id))
    }

    @Test
    fun p2pAndTeamChatsSendWhatIsTypedWithLocalKeywordsMasked() {
        val (me, friend) = meAndFriends(13900001711, 1)
        // The friend owns this team and adds me as its one member.
        val team = im.createTeam(guid(friend), "乙家群", listOf(guid(me)))
        im.send(guid(friend), SessionTypeEnum.P2P, guid(me), "在吗")
        im.send(guid(friend), SessionTypeEnum.Team, team, "大家好")
        val list = chatList()

        val p2p = openChat(list, "乙二 (1)")
        type(p2p, "这里有赌博广告")
        type(p2p, "帮你代开发票")
        // Both lines were typed, but the server holds only the first, with 赌博 replaced by two
        // asterisks; the second never reaches it.
        assertEquals(listOf("在吗", "这里有**广告"), contents(p2p))
        assertTrue(texts(root(p2p)).contains("这里有**广告"))
        // the friend's avatar opens the friend's page; the button beside the input the chat settings
        (findText(root(p2p), "在吗")!!.parent.parent as ViewGroup).getChildAt(0).performClick()
        // Child 0 of the message's grandparent row is what was tapped above; the page it starts
        // gets the friend's guid as account.
        assertEquals(guid(friend), started(p2p, FriendHomePageActivity::class.java).first.getStringExtra("account"))
        // The first ImageButton in breadth-first order is tapped, and the settings screen receives
        // the friend's guid as id.
        views(root(p2p)).filterIsInstance<android.widget.ImageButton>().first().performClick()
        assertEquals(guid(friend), started(p2p, ChatMessagesActivity::class.java).first.getStringExtra("id"))

        val teamChat = openChat(list, "乙家群 (1)")
        type(teamChat, "周末赌博去")
        assertEquals(listOf("大家好", "周末**去"), contents(teamChat))
        // After both chats were opened and sent in, nothing is unread in any session.
        assertEquals(0, im.totalUnreadCount)
    }

    @Test
    fun aRedPacketIsSentFromTheChatAndTakenFromThePoints() {
        val (me, friend) = meAndFriends(13900001721, 1)
        // Credits 100 points directly in the backend wallet; the send screen shows this as its
        // balance.
        server.wallets.addIntegral(account(me), 100)
        im.send(guid(friend), SessionTypeEnum.P2P, guid(me), "生日快乐")
        val chat = openChat(chatList(), "乙二 (1)")
        // The red packet action is found by the text of R.string.red_packet.
        click(root(chat), chat.getString(R.string.red_packet))
        val (request, send) = started(chat, SingleRedPackingActivity::class.java)
        await("the balance") { send.findViewById<TextView>(R.id.tvMineGold).text == "余额：100" }
        send.findViewById<EditText>(R.id.et_amount).setText("500")
        send.findViewById<View>(R.id.btn_putin).performClick()
        // 500 is more than the balance of 100, so the send is refused with this toast and nothing
        // leaves the wallet.
        assertEquals("您当前孝心值不足！", ShadowToast.getTextOfLatestToast())
        send.findViewById<EditText>(R.id.et_amount).setText("30")
        send.findViewById<EditText>(R.id.et_message).setText("谢谢你")
        send.findViewById<View>(R.id.btn_putin).performClick()
        // The send screen finishes once the packet is made; the chat's packet message is checked
        // only after that result is delivered to the chat.
        await("the packet sent") { send.isFinishing }
        shadowOf(chat).receiveResult(request, shadowOf(send).resultCode, shadowOf(send).resultIntent)
        idle()

        val message = im.queryMessages(guid(friend), SessionTypeEnum.P2P).last()
        val packet = server.redPackets.packets[(message.attachment as RedPacketAttachment).rpId]!!
        // 30 points, type 0, addressed to the friend, with the typed message; 100 − 30 leaves the
        // 70 checked next.
        assertEquals(listOf(30L, 0, guid(friend), "谢谢你"), listOf(packet.get("money").asLong, packet.get("type").asInt, packet.get("acceptGuid").asString, packet.get("content").asString))
        assertEquals(70, points(me))
        assertTrue(texts(root(chat)).containsAll(listOf("福运红包", "谢谢你")))
    }

    @Test
    fun aRedPacketCrossesAParcelWhole() {
        val bean = RedPackageBean(guid = "r1", createTime = java.util.Date(1000), image = "a.png", name = "乙二", sex = 2,
            listTitle = "1/1", list = listOf(RedSubBean(money = 20, name = "甲一")))
        // setDataPosition(0) rewinds the parcel so the read starts from the first written field.
        val parcel = android.os.Parcel.obtain().apply { bean.writeToParcel(this, 0); setDataPosition(0) }
        val back = RedPackageBean.createFromParcel(parcel)
        // Every field, including the Date and the single nested entry's name, must survive the
        // round trip in place.
        assertEquals(listOf("r1", java.util.Date(1000), "a.png", "乙二", 2, "1/1", "甲一"),
            listOf(back.guid, back.createTime, back.image, back.name, back.sex, back.listTitle, back.list?.single()?.name))
    }

    @Test
    fun aFriendsRedPacketOpensToItsRecord() {
        val (me, friend) = meAndFriends(13900001731, 1)
        // The friend gets 50 points and sends a one-share packet of 20 to me.
        server.wallets.addIntegral(account(friend), 50)
        val packet = TestBackend.call("redpacket/sendRedPackage", token = token(friend), json = JsonObject().apply {
            addProperty("count", 1); addProperty("money", 20); addProperty("type", 0); addProperty("acceptGuid", guid(me)); addProperty("content", "拿去花")
        }).getAsJsonObject("data").get("guid").asString
        // The attachment JSON links the IM message to the backend packet through redPacketId.
        im.sendCustom(guid(friend), SessionTypeEnum.P2P, guid(me), "[红包]拿去花",
            "{\"type\":5,\"data\":{\"redPacketId\":\"$packet\",\"title\":\"福运红包\",\"content\":\"拿去花\"}}")
        val chat = openChat(chatList(), "乙二 (1)")
        // turned with the packet's dialog shown: the dialog comes back without its packet and closes
        val turned = Robolectric.buildActivity(SessionActivity::class.java, chat.intent).setup()
        click(root(turned.get()), "拿去花")
        await("the open dialog") { turned.get().supportFragmentManager.findFragmentByTag("OpenRedDialog") != null }
        // recreate tears the activity down and builds it again as a configuration change would;
        // after idle, nothing may still be registered under the dialog's tag.
        turned.recreate()
        idle()
        assertNull(turned.get().supportFragmentManager.findFragmentByTag("OpenRedDialog"))
        // The first chat was never recreated, so the packet is tapped again there.
        click(root(chat), "拿去花")
        await("the open dialog") { chat.supportFragmentManager.findFragmentByTag("OpenRedDialog") != null }
        val dialog = chat.supportFragmentManager.findFragmentByTag("OpenRedDialog") as OpenRedDialog
        assertEquals(listOf("拿去花", "乙二"), listOf(R.id.tv_tip, R.id.tv_name).map { dialog.requireView().findViewById<TextView>(it).text.toString() })
        dialog.requireView().findViewById<View>(R.id.iv_open_rp).performClick()
        val record = started(chat, RedReceiveHistoryActivity::class.java).second
        await("the record") { record.findViewById<TextView>(R.id.tvGold).text == "20" }
        assertEquals("乙二", record.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(20, points(me))
        // the opened notice (type 6) goes into the chat; a second tap goes straight to the record
        await("the opened notice") { texts(root(chat)).contains("你领取了乙二的红包") }
        assertTrue(im.queryMessages(guid(friend), SessionTypeEnum.P2P).last().attachment is RedPacketOpenedAttachment)
        // started both waits for the record screen and fails the test if this tap starts no
        // activity of that class.
        click(root(chat), "拿去花")
        started(chat, RedReceiveHistoryActivity::class.java)
    }

    @Test
    fun chatSettingsPinMuteClearAndStartAGroup() {
        val (me, friend, other) = meAndFriends(13900001741, 2)
        im.send(guid(other), SessionTypeEnum.P2P, guid(me), "早")
        im.send(guid(friend), SessionTypeEnum.P2P, guid(me), "晚")
        val chat = openChat(chatList(), "乙二 (1)")
        views(root(chat)).filterIsInstance<android.widget.ImageButton>().first().performClick()
        val settings = started(chat, ChatMessagesActivity::class.java).second
        // Both settings rows share one layout, so each SwitchButton is looked up by item_detail
        // inside its own row.
        val switches = listOf(R.id.top_chat, R.id.message_free).map { settings.findViewById<View>(it).findViewById<SwitchButton>(R.id.item_detail) }
        // without a network a flip is refused and the switch goes back to what is stored
        val connectivity = settings.getSystemService(android.net.ConnectivityManager::class.java)
        val network = shadowOf(connectivity)
        // The current network info is kept so that each offline check can restore it.
        val online = connectivity.activeNetworkInfo
        network.setActiveNetworkInfo(null)
        switches.forEach { it.performClick() }
        // Nothing was stored yet, so both switches fall back to off.
        assertEquals(listOf(false, false), switches.map { it.isChecked })
        network.setActiveNetworkInfo(online)

        switches[0].performClick()
        // Pinning shows up as tag 1 on the friend's recent-contact entry, and the test waits for
        // it to appear.
        await("the chat pinned") { im.recentContacts().first { it.contactId == guid(friend) }.tag == 1L }
        switches[1].performClick()
        // The mute list then holds only the friend.
        assertEquals(listOf(guid(friend)), im.muteList)
        network.setActiveNetworkInfo(null)
        switches.forEach { it.performClick() }
        // The offline flips are refused again, and both switches return to the stored on state.
        assertEquals(listOf(true, true), switches.map { it.isChecked })
        network.setActiveNetworkInfo(online)
        settings.findViewById<View>(R.id.clear_chat_logs).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // After the confirmation, the test waits until the server holds no messages for this chat.
        await("the history cleared") { im.queryMessages(guid(friend), SessionTypeEnum.P2P).isEmpty() }

        settings.findViewById<View>(R.id.ivImage).performClick()
        // Picking the third person from the settings screen makes a team of me, the chat's friend
        // and the pick, in that order.
        pickContacts(settings, "丙三")
        val team = started(settings, SessionActivity::class.java).first.getStringExtra(SessionActivity.EXTRA_ACCOUNT)
        assertEquals(listOf(guid(me), guid(friend), guid(other)), im.teamMembers(team))
    }

    @Test
    fun aFriendsPageTakesARemarkAndDeletesTheFriend() {
        val (me, friend) = meAndFriends(13900001751, 1)
        im.send(guid(friend), SessionTypeEnum.P2P, guid(me), "你好")
        val list = chatList()
        // btnGroup in the chat list's toolbar menu opens the friend list.
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.btnGroup, 0)
        val friends = started(list, FriendActivity::class.java).second
        await("the friend list") { findText(root(friends), "乙二") != null }
        TestBackend.tapRow(root(friends), "乙二")
        // Built by hand from the queued intent rather than through started, so the controller is
        // kept for the pause and resume below.
        val controller = Robolectric.buildActivity(FriendHomePageActivity::class.java,
            generateSequence { shadowOf(friends).nextStartedActivity }.first { it.component?.className == FriendHomePageActivity::class.java.name }).setup()
        val page = controller.get()
        assertEquals("乙二", page.findViewById<TextView>(R.id.tvName).text.toString())

        page.findViewById<View>(R.id.item_notes).performClick()
        val notes = started(page, SettingNotesActivity::class.java).second
        notes.findViewById<EditText>(R.id.etNotesName).setText("二哥")
        notes.findViewById<View>(R.id.btnSave).performClick()
        await("the remark saved") { notes.isFinishing }
        assertEquals("二哥", server.friends.remarkOf(guid(me), guid(friend)))
        controller.pause().resume()
        // After a pause and resume, the page shows the remark where the name was.
        assertEquals("二哥", page.findViewById<TextView>(R.id.tvName).text.toString())

        page.findViewById<View>(R.id.btnSave).performClick()
        // btnSave on the friend page opens a dialog; its first Button with empty text is tapped,
        // then OK in the confirmation dialog.
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<android.widget.Button>().first { it.text.isEmpty() }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirmOk).performClick()
        await("the friend deleted") { page.isFinishing }
        // Deleting clears both the backend remark and the IM friendship.
        assertTrue(server.friends.remarkOf(guid(me), guid(friend)) == null && !im.areFriends(guid(me), guid(friend)))
    }

    @Test
    fun teamInfoAddsAndRemovesMembersShowsTheQrCodeAndDismisses() {
        // Registered before meAndFriends and never befriended; this mobile lies just past the
        // three that meAndFriends uses.
        val stranger = person("13900001764", "丁", "四")
        val (me, friend, other) = meAndFriends(13900001761, 2)
        val team = im.createTeam(guid(me), "甲家群", listOf(guid(friend), guid(stranger)))
        im.send(guid(friend), SessionTypeEnum.Team, team, "开会了")
        val chat = openChat(chatList(), "甲家群 (1)")
        click(root(chat), "群信息")
        val info = started(chat, AdvancedTeamInfoActivity::class.java).second

        click(root(info), "添加成员")
        pickContacts(info, "丙三")
        await("the member added") { findText(root(info), "丙三") != null }
        (findText(root(info), "乙二")!!.parent as ViewGroup).getChildAt(1).performClick()
        // Child 1 of the name's parent is what was tapped to remove that member; the wait ends
        // once the name is gone.
        await("the member removed") { findText(root(info), "乙二") == null }
        // What remains is me, the stranger, and the member added last.
        assertEquals(listOf(guid(me), guid(stranger), guid(other)), im.teamMembers(team))
        // one who is not a friend is searched by ID number to be added
        click(root(info), "丁四")
        // The search opens with the stranger's account number as its value.
        assertEquals(account(stranger).get("number").asString, started(info, SearchActivity::class.java).first.getStringExtra("search_value"))

        click(root(info), "群二维码")
        val qr = started(info, QRDisplayActivity::class.java).second
        // The QR picture is waited for until the image view has a drawable.
        await("the team's QR code") { qr.findViewById<android.widget.ImageView>(R.id.imgQR).drawable != null }
        assertEquals("甲家群", qr.findViewById<TextView>(R.id.tvName).text.toString())

        click(root(info), "解散群")
        await("the team dismissed") { im.team(team) == null }
        // Dismissing removes the team from the IM server and closes the info screen.
        assertTrue(info.isFinishing)
    }

    /** A QR code picture picked in the scanner's album; the decoding runs on its own thread. */
    private fun scan(capture: Activity, content: String?) {
        // nanoTime in the file name gives each scan its own picture, so repeated scans in one test
        // never reuse a file.
        val file = java.io.File(capture.cacheDir, "qr${System.nanoTime()}.png")
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // The QR matrix is the same 300×300 size as the canvas and is painted black pixel by
        // pixel; with null content the picture stays plain white, which is how the no-code case is
        // made.
        content?.let { val m = QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 300, 300); for (x in 0 until 300) for (y in 0 until 300) if (m[x, y]) bitmap.setPixel(x, y, Color.BLACK) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        click(root(capture), "相册")
        // The album tap starts a picker for a result; its intent is answered with RESULT_OK and
        // the file's Uri as data.
        val picker = shadowOf(capture).nextStartedActivityForResult
        shadowOf(capture).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun scanner(): Activity {
        val list = chatList()
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.add, 0)
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnScanQR).performClick()
        // CAMERA is granted before started builds CaptureActivity, so the scanner sets up with the
        // permission already in place.
        shadowOf(App.instance).grantPermissions(android.Manifest.permission.CAMERA)
        return started(list, CaptureActivity::class.java).second
    }

    @Test
    fun aQrCodeFromAnAlbumPictureRoutesByItsType() {
        val me = person("13900001771", "甲", "一")
        val friend = person("13900001772", "乙", "二")
        logIn(me)
        // The two are not friends; the message only lights the badge that chatList needs.
        im.send(guid(friend), SessionTypeEnum.P2P, guid(me), "扫我")
        val capture = scanner()
        scan(capture, QR.userQrContent("100123"))
        started(capture, SearchActivity::class.java).first.let {
            // A user code leads to a friend search carrying the code's number.
            assertEquals(listOf("100123", SearchActivity.OF_FRIEND), listOf(it.getStringExtra("search_value"), it.getIntExtra("search_of", -1)))
        }
        scan(capture, QR.genealogyQrContent("200456"))
        started(capture, SearchActivity::class.java).first.let {
            // A genealogy code leads to a genealogy search carrying its number.
            assertEquals(listOf("200456", SearchActivity.OF_GENEALOGY), listOf(it.getStringExtra("search_value"), it.getIntExtra("search_of", -1)))
        }
        // harmless mistakes: a code of an unknown type opens as a web page, a picture without a code says so
        scan(capture, "https://scan.example/qr?type=999&data=1")
        assertEquals("https://scan.example/qr?type=999&data=1", started(capture, HtmlActivity::class.java).first.getStringExtra("url"))
        scan(capture, null)
        // The toast is waited for because it only comes once decoding has finished.
        await("the toast") { ShadowToast.getTextOfLatestToast() == "图片中没有识别到二维码" }
    }

    @Test
    fun aGroupsQrCodeJoinsItAndItsChatOpens() {
        val me = person("13900001781", "甲", "一")
        val owner = person("13900001782", "乙", "二")
        logIn(me)
        // The team has only its owner, so the join screen shows 共1人.
        val team = im.createTeam(guid(owner), "乙家群", emptyList())
        im.send(guid(owner), SessionTypeEnum.P2P, guid(me), "扫码进群")
        val capture = scanner()
        scan(capture, QR.groupQrContent(team))
        val join = started(capture, QRJoinGroupActivity::class.java).second
        assertEquals(listOf("乙家群", "（共1人）"), listOf(R.id.tvGroupName, R.id.tvGroupnumber).map { join.findViewById<TextView>(it).text.toString() })
        join.findViewById<View>(R.id.btnJoinTeam).performClick()
        val chat = started(join, SessionActivity::class.java).second
        // Joining adds me after the owner.
        assertEquals(listOf(guid(owner), guid(me)), im.teamMembers(team))
        type(chat, "我来了")
        // The team had no messages before, so only my line is stored; the earlier P2P message
        // belongs to another session.
        assertEquals(listOf("我来了"), contents(chat))
        // a member leaves from the team's info
        click(root(chat), "群信息")
        val info = started(chat, AdvancedTeamInfoActivity::class.java).second
        click(root(info), "退出群")
        await("left the team") { info.isFinishing }
        // Leaving leaves the owner as the only member.
        assertEquals(listOf(guid(owner)), im.teamMembers(team))
    }

    @Test
    fun customNotificationsLightTheBadgesAndAKickOutLogsOut() {
        val me = person("13900001791", "甲", "一")
        val friend = person("13900001792", "乙", "二")
        val user = logIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val newFriendTip = main.findViewById<View>(R.id.tipButtonBarNewFriend)
        // Hidden at first, so the later VISIBLE shows that the request is what lit it.
        assertEquals(View.GONE, newFriendTip.visibility)
        // a friend request: the backend tells the receiver (code 1000)
        TestBackend.call("friend/addFriend", token = token(friend), json = JsonObject().apply { addProperty("userGuid", guid(me)) })
        await("the new friend badge") { newFriendTip.visibility == View.VISIBLE }
        // The flag is stored per user, under the guid followed by filter.NEW_FRIEND.
        assertTrue(PrefHelper.getBoolean(user.guid + "filter.NEW_FRIEND"))

        im.kickOut(guid(me))
        await("logged out") { App.isGuest }
        assertTrue(ShadowDialog.getShownDialogs().any { it is LoginDialog })
        // After the kick, the app is a guest, shows a LoginDialog, and the IM server has no
        // logged-in account.
        assertEquals(null, im.account())
    }

    @Test
    fun messagesWaitingAtStartShowOnTheUnreadBadge() {
        // Neither is logged into the app yet, so the two messages wait in the IM server.
        val (me, friend) = listOf(person("13900001793", "甲", "一"), person("13900001794", "乙", "二"))
        im.send(guid(friend), SessionTypeEnum.P2P, guid(me), "在吗")
        im.send(guid(friend), SessionTypeEnum.P2P, guid(me), "回个电话")
        // The user row is written directly instead of through logIn, so the app picks it up only
        // at the start below.
        App.instance.getDatabase().userDao.insert(UserDaoBean(guid = guid(me), mobile = "13900001793", authenticate = token(me),
            currentLoginUser = 1, imToken = me.getAsJsonObject("userInfo").get("imToken").asString))
        PrefHelper.putInt("version", 38) // the guide was seen
        App.instance.onCreate() // the app's next start: the saved user is read and IM logs in with it
        // Welcome leads to Splash, and Splash to Main, each found through started.
        val splash = started(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get(), SplashActivity::class.java).second
        val badge = started(splash, MainActivity::class.java).second.findViewById<TextView>(R.id.tipButtonBarChat)
        await("the unread badge") { badge.visibility == View.VISIBLE && badge.text == "2" }
    }

    @Test
    fun aTeamRedPacketIsSplitAmongAtMostItsCountEachReceivingOnce() {
        val owner = person("13900001795", "甲", "一")
        // Three members share the surname 乙, and each one's name is the last digit of its mobile.
        val (a, b, c) = listOf("13900001796", "13900001797", "13900001798").map { person(it, "乙", it.takeLast(1)) }
        val outsider = person("13900001799", "丙", "九")
        val team = im.createTeam(guid(owner), "甲家群", listOf(a, b, c).map(::guid))
        // The owner has exactly 10 points.
        server.wallets.addIntegral(account(owner), 10)
        fun send(money: Int) = TestBackend.call("redpacket/sendRedPackage", token = token(owner), json = JsonObject().apply {
            addProperty("count", 2); addProperty("money", money); addProperty("type", 1); addProperty("acceptGuid", team)
        })
        // 11 is more than the 10 points, so the backend answers with this message and no packet.
        assertEquals("您当前孝心值不足！", send(11).get("message").asString)
        // All 10 points, split into 2 shares, type 1, sent to the team.
        val packet = send(10).getAsJsonObject("data").get("guid").asString
        fun receive(who: JsonObject) = TestBackend.call("redpacket/receiveRedPackage", token = token(who), json = JsonObject().apply { addProperty("guid", packet) })
        // a's share is not fixed by the test; it is only bounded at the end.
        val first = receive(a).getAsJsonObject("data").get("money").asInt
        // A second take by a is refused.
        assertEquals("您已领取过该红包", receive(a).get("message").asString)
        // Someone outside the team is refused.
        assertEquals("该红包不是发给您的", receive(outsider).get("message").asString)
        // b gets the rest, 10 − first.
        assertEquals(10 - first, receive(b).getAsJsonObject("data").get("money").asInt)
        // Both shares are taken, so the third member finds the packet empty.
        assertEquals("红包已领完", receive(c).get("message").asString)
        // The owner's 10 − 10 = 0, a and b hold their shares, and c holds nothing.
        assertEquals(listOf(0, first, 10 - first, 0), listOf(owner, a, b, c).map(::points))
        val record = TestBackend.call("redpacket/getRedPackageLogDetail?guid=$packet", token = token(a)).getAsJsonObject("data")
        // The record's title counts 2 of 2 shares and 10 of 10 points taken; state is compared as
        // the string "1".
        assertEquals(listOf("已领取2/2个，共10/10孝心值", "1"), listOf(record.get("list_title").asString, record.get("state").asString))
        // Each of the two shares is at least 1, so the first share lies between 1 and 9.
        assertTrue(first in 1..9)
    }
}
