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
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.home.conversation.ConversationActivity
import com.fentera.jpj.repository.entity.UserDaoBean
import com.google.gson.JsonObject
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity
import com.netease.nim.uikit.business.session.activity.SessionActivity
import com.netease.nimlib.sdk.LocalImServer
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.After
import org.junit.Assert.assertEquals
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
    private val server = TestBackend.server
    private val im = LocalImServer.get()

    /** A process's start with consent given: the IM SDK and UIKit are set up as App.onCreate does. */
    @Before
    fun fresh() {
        TestBackend.freshStart()
        App.instance.initAfterPrivacyAgreed()
    }

    @After
    fun settle() = TestBackend.settle()

    /** A user with a name, logged in once more so the IM server knows the name; gives the login answer. */
    private fun person(mobile: String, surname: String, name: String): JsonObject {
        val token = TestBackend.registerUser(mobile, "secret")
        TestBackend.call("user/updateUserInfo", token = token, json = JsonObject().apply { addProperty("surname", surname); addProperty("name", name) })
        return TestBackend.call("account/login", "mobile" to mobile, "password" to "secret").getAsJsonObject("data")
    }

    private fun guid(login: JsonObject) = login.getAsJsonObject("user").get("guid").asString

    private fun token(login: JsonObject) = login.get("authenticate").asString

    /** The app's user, as the login screen leaves it: token and IM token saved, IM logged in. */
    private fun logIn(login: JsonObject): UserDaoBean {
        val user = UserDaoBean(guid = guid(login), mobile = login.getAsJsonObject("user").get("mobile").asString,
            authenticate = token(login), currentLoginUser = 1, imToken = login.getAsJsonObject("userInfo").get("imToken").asString)
        App.instance.getDatabase().userDao.insert(user)
        App.instance.updateLoginUser(user)
        return user
    }

    /** A friend request from one to the other, accepted. */
    private fun befriend(from: JsonObject, to: JsonObject) {
        TestBackend.call("friend/addFriend", token = token(from), json = JsonObject().apply { addProperty("userGuid", guid(to)) })
        val request = TestBackend.call("friend/loadNewFriends", token = token(to)).getAsJsonArray("data")[0].asJsonObject
        TestBackend.call("friend/confirmFriend", token = token(to), json = JsonObject().apply { add("guid", request.get("guid")); addProperty("state", 1) })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The next screen started whose class is the given one, set up. */
    private fun <T : Activity> started(from: Activity, cls: Class<T>): Pair<Intent, T> {
        var intent: Intent? = null
        await("${cls.simpleName} to start") {
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return intent!! to Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun click(root: View, text: String) {
        findText(root, text)!!.performClick()
        idle()
    }

    private fun root(activity: Activity): View = activity.window.decorView

    /** In the contact picker the screen started: the friends shown with these names, then OK; the result goes back. */
    private fun pickContacts(from: Activity, vararg names: String) {
        val (pick, selector) = started(from, ContactSelectActivity::class.java)
        val listView = generateSequence(listOf(root(selector))) { v -> v.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<android.widget.ListView>().first()
        for (name in names) listView.performItemClick(null, (0 until listView.adapter.count).first { listView.adapter.getItem(it) == name }, 0)
        click(root(selector), "确定")
        shadowOf(from).receiveResult(pick, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        idle()
    }

    /** The chat list, opened from the home screen's unread badge. */
    private fun chatList(): ConversationActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val badge = main.findViewById<android.widget.TextView>(R.id.tipButtonBarChat)
        await("the unread badge") { badge.visibility == View.VISIBLE }
        badge.performClick()
        return started(main, ConversationActivity::class.java).second
    }

    @Test
    fun chatListOpensFromTheUnreadBadgeAndItsMenuStartsAGroupChat() {
        val me = person("13900001701", "甲", "一")
        val friend = person("13900001702", "乙", "二")
        val other = person("13900001703", "丙", "三")
        befriend(friend, me)
        befriend(other, me)
        logIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val badge = main.findViewById<android.widget.TextView>(R.id.tipButtonBarChat)
        im.send(guid(friend), SessionTypeEnum.P2P, guid(me), "晚上一起吃饭")
        im.send(guid(other), SessionTypeEnum.P2P, guid(me), "收到请回复")
        await("the unread badge") { badge.visibility == View.VISIBLE && badge.text == "2" }
        badge.performClick()
        val list = started(main, ConversationActivity::class.java).second
        assertTrue(texts(root(list)).containsAll(listOf("乙二 (1)", "晚上一起吃饭", "丙三 (1)", "收到请回复")))

        // "+" → 发起群聊: the friends picked make a team with me, and its chat opens
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.add, 0)
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnStartChat).performClick()
        pickContacts(list, "乙二", "丙三")
        val chat = started(list, SessionActivity::class.java).second
        val team = im.team(chat.intent.getStringExtra(SessionActivity.EXTRA_ACCOUNT))!!
        assertEquals("甲一、乙二、丙三", team.name)
        assertEquals(listOf(guid(me), guid(friend), guid(other)), im.teamMembers(team.id))
    }
}
