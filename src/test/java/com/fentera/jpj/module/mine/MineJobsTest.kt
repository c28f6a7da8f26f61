/*
 * Opens MainActivity on its mine tab and checks the header values, each row's destination screen,
 * check-in, welfare tasks, profile and security editing, cache clearing, feedback, account
 * cancellation, and the web pages. `mineTab` builds the home screen, moves the main looper on by
 * one second and settles, so the delayed profile reload is done before any assertion. `started`
 * drains the application's shared queue of started intents until it reaches the wanted screen.
 * `TestBackend.open` then builds that screen, and `row` lays out a list so that its rows exist.
 * Results are checked against the server's account, wallet, file, feedback and genealogy stores,
 * against `App.instance`, and against the local database.
 */
package com.fentera.jpj.module.mine

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.base.App
import com.fentera.jpj.module.HtmlActivity
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.feedback.FeedbackActivity
import com.fentera.jpj.module.genealogy.manager.GenealogyManagerActivity
import com.fentera.jpj.module.genealogy.manager.create.GenealogyCreateActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.home.mine.MineFragment
import com.fentera.jpj.module.home.mine.invite.InviteActivity
import com.fentera.jpj.module.home.mine.message.MessageActivity
import com.fentera.jpj.module.purchase.PurchaseActivity
import com.fentera.jpj.module.qr.QRDisplayActivity
import com.fentera.jpj.module.setting.AboutUsActivity
import com.fentera.jpj.module.setting.ChangePhonePreviewActivity
import com.fentera.jpj.module.setting.SettingActivity
import com.fentera.jpj.module.task.TaskActivity
import com.fentera.jpj.module.user_list.UserApplyActivity
import com.fentera.jpj.module.wallet.WalletActivity
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.util.DataCleanManager
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The mine tab: its header and rows, check-in, welfare tasks, settings, profile, security, feedback, web pages. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    private val server = TestBackend.server
    /**
     * Set only by `mineTab`; calling `mine()` before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var home: ActivityController<MainActivity>

    /**
     * Every test starts from a fresh app and server state.
     */
    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    private fun mineTab(): MainActivity {
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // `rbOwn` is the bottom-bar button for the mine tab.
        home.get().findViewById<View>(R.id.rbOwn).performClick()
        // What the start does after half a second (the user's profile reloaded) is done before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Runs the requests the reload started, so the header reflects the server before the test
        // continues.
        TestBackend.settle()
        return home.get()
    }

    /**
     * `first` throws NoSuchElementException if MineFragment has not been added yet.
     */
    private fun mine(): View = home.get().supportFragmentManager.fragments.first { it is MineFragment }.requireView()

    /**
     * Reads the point balance straight from the server's wallet answer, using the user's token.
     * This checks the server independently of what the screen shows.
     */
    private fun integral(user: UserDaoBean) =
        TestBackend.call("wallet/getWallet", token = user.authenticate).getAsJsonObject("data").get("integral").asInt

    /** Lays a list out tall enough for all its rows and gives the row that shows the text (or starts with it). */
    private fun row(list: RecyclerView, text: String): View {
        // A 6000-pixel-high layout lets the RecyclerView bind every row instead of only those that
        // fit a screen; rows below 6000 px would still be missing. A row matches on exact text or
        // on any text starting with the label, so "每日签到" finds a row reading "每日签到0/1". `first`
        // throws when no row matches.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> findText(row, text) != null || texts(row).any { it.startsWith(text) } }
    }

    private fun tap(list: RecyclerView, text: String) {
        row(list, text).performClick()
        // Runs the work the click posted to the main looper, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next screen started of this kind (the started list is shared by all activities). */
    private fun started(screen: Class<*>): Intent {
        // Each call pops intents from the application-wide queue and discards those for other
        // screens. Screens must therefore be checked in the order they were started: once
        // started(B) has run, an earlier A can no longer be found. An empty queue ends the search
        // with an AssertionError.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: throw AssertionError("${screen.simpleName} not started")
            if (intent.component?.className == screen.name) return intent
        }
    }

    private fun recycler(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler)

    /** 我的 -> 设置, then the settings row with this name; gives the screen it opens. */
    private fun settingsRow(label: String, screen: Class<*>): Activity {
        tap(mine().findViewById(R.id.recycler), "设置")
        // The settings screen is built from the intent the tap started, and then its row is tapped
        // in turn.
        val settings = TestBackend.open(started(SettingActivity::class.java))
        tap(recycler(settings), label)
        return TestBackend.open(started(screen))
    }

    /**
     * Sets the text directly, without key events.
     */
    private fun EditText.type(text: String) = setText(text)

    @Test
    fun mineTabShowsTheWalletAndEachRowOpensItsScreen() {
        val user = TestBackend.loggedIn("13900001501", "secret1501")
        // The wallet is credited on the server before the tab loads, so the header shows it on its
        // first fetch.
        server.wallets.addIntegral(server.accounts.byMobile("13900001501"), 120L)
        server.wallets.addCommission(server.accounts.byMobile("13900001501"), 1250L)
        val main = mineTab()
        await("the wallet") { mine().findViewById<TextView>(R.id.tvMineIntegral).text.toString() == "120" }
        // The screen shows commission 1250 as "12.5", that is, divided by 100.
        assertEquals("12.5", mine().findViewById<TextView>(R.id.tvMineCommission).text.toString())

        val list = mine().findViewById<RecyclerView>(R.id.recycler)
        // Each tap must start its screen; `started` throws if it did not. Because it drains the
        // queue, each label checks only what its own tap started.
        mapOf("新家谱请求" to UserApplyActivity::class.java, "邀请好友" to InviteActivity::class.java,
            "福利任务" to TaskActivity::class.java, "我的钱包" to WalletActivity::class.java,
            "我的消息" to MessageActivity::class.java, "我的帖子" to MyArticleActivity::class.java,
            "家谱管理" to GenealogyManagerActivity::class.java, "设置" to SettingActivity::class.java
        ).forEach { (label, screen) ->
            tap(list, label)
            started(screen)
        }
        tap(list, "帮助")
        assertEquals("https://help.example/app/", started(BrowserActivity::class.java).getStringExtra(BrowserActivity.URL_KEY))
        tap(list, "分享")
        // The share popup's layout is added to the activity's own view tree, so it is found
        // through `main`.
        assertNotNull(main.findViewById<View>(R.id.layoutPPWShare))
        // Going through every row leaves the logged-in user unchanged.
        assertEquals(user.guid, App.instance.currentUser()?.guid)
    }

    @Test
    fun aGuestIsAskedToLogInFirst() {
        mineTab()
        assertEquals("登录/注册", mine().findViewById<TextView>(R.id.tvMineName).text.toString())
        tap(mine().findViewById(R.id.recycler), "福利任务")
        // The dialog that contains the QQ button is the login dialog, shown instead of the task
        // screen.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnQQLogin))
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun checkInFromTheMineHeader() {
        val user = TestBackend.loggedIn("13900001502", "secret1502")
        val main = mineTab()
        mine().findViewById<View>(R.id.btnCheckIn).performClick()
        // The check-in overlay is added to MainActivity's view tree, so the test waits for its
        // button to appear there.
        await("the check-in overlay") { main.findViewById<View>(R.id.btnCheckInSign) != null }
        assertEquals("已连续签到 0 天", main.findViewById<TextView>(R.id.tvCheckInSeries).text.toString())
        main.findViewById<View>(R.id.btnCheckInSign).performClick()
        await("the points") { mine().findViewById<TextView>(R.id.tvMineIntegral).text.toString() == "5" }
        assertEquals("已连续签到 1 天", main.findViewById<TextView>(R.id.tvCheckInSeries).text.toString())
        assertEquals("今日已签到", main.findViewById<Button>(R.id.btnCheckInSign).text.toString())
        // Five points are given: the header shows them and the server's wallet holds them.
        assertEquals(5, integral(user))
    }

    @Test
    fun aSecondCheckInTheSameDayIsTakenAsDone() {
        val user = TestBackend.loggedIn("13900001503", "secret1503")
        mineTab()
        // The user checked in on another phone today.
        TestBackend.call("task/checkIn", token = user.authenticate)
        tap(mine().findViewById(R.id.recycler), "福利任务")
        val tasks = TestBackend.open(started(TaskActivity::class.java))
        TestBackend.settle() // the check-in state loaded (the layout shows the same text before)
        // After the load, the task screen's check-in button still shows its not-checked-in text,
        // although the server has already recorded today's check-in.
        assertEquals("签到得孝心值", tasks.findViewById<Button>(R.id.btnCheckIn).text.toString().trim())
        tasks.findViewById<View>(R.id.btnCheckIn).performClick()
        tasks.findViewById<View>(R.id.btnCheckInSign).performClick()
        await("the answer") { tasks.findViewById<Button>(R.id.btnCheckInSign).text.toString() == "今日已签到" }
        assertEquals("已连续签到 1 天", tasks.findViewById<TextView>(R.id.tvCheckInSeries).text.toString())
        await("the state reloaded") { tasks.findViewById<Button>(R.id.btnCheckIn).text.toString() == "已签到" }
        // The balance stays at 5, so the earlier call and this tap together give the points of a
        // single check-in.
        assertEquals(5, integral(user))
    }

    @Test
    fun welfareTasksAreListedAndEachGoesWhereItSays() {
        val user = TestBackend.loggedIn("13900001504", "secret1504")
        mineTab()
        tap(mine().findViewById(R.id.recycler), "福利任务")
        // The controller is kept, not just the activity, so the test can pause and resume the task
        // screen around the create form.
        val screen = Robolectric.buildActivity(TaskActivity::class.java, started(TaskActivity::class.java)).setup()
        val tasks = screen.get()
        val daily = tasks.findViewById<RecyclerView>(R.id.listDailyTask)
        val newUser = tasks.findViewById<RecyclerView>(R.id.listNewUser)
        // Both lists are filled from the server asynchronously: four daily tasks and three
        // new-user tasks.
        await("the tasks") { daily.adapter!!.itemCount == 4 && newUser.adapter!!.itemCount == 3 }
        // Called only for its layout side effect, so the daily list's row views exist for the next
        // line.
        row(daily, "每日签到")
        // The first text in each daily row is its title with its progress, all at 0/1.
        assertEquals(listOf("每日签到0/1", "分享应用0/1", "发布原创帖0/1", "充值孝心值0/1"), (0 until 4).map { texts(daily.getChildAt(it)).first() })

        // Creating a genealogy from its task finishes the task and gives its points.
        row(newUser, "创建家谱").findViewById<View>(R.id.ivType).performClick()
        // Pausing before the form opens and resuming after it closes gives the task screen the
        // lifecycle it would see when returning from that form. The awaits after `resume` expect
        // the task list and balance to be reloaded.
        screen.pause()
        val form = TestBackend.open(started(GenealogyCreateActivity::class.java))
        mapOf(R.id.etName to "钱氏家谱", R.id.etFamilyFirstName to "钱", R.id.etCenterFirstName to "钱", R.id.etCenterLastName to "明")
            .forEach { (field, text) -> form.findViewById<EditText>(field).type(text) }
        // The toolbar's right button submits the create form.
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the form closed") { form.isFinishing }
        TestBackend.settle()
        screen.resume()
        await("the task finished") { texts(row(newUser, "创建家谱")).contains("已完成") }
        await("the balance") { tasks.findViewById<TextView>(R.id.tvCoin).text.toString() == "50" }
        // Creating the genealogy through its task gives 50 points, confirmed on the server as well
        // as on the screen.
        assertEquals(50, integral(user))

        row(daily, "充值孝心值").findViewById<View>(R.id.ivType).performClick()
        started(PurchaseActivity::class.java)
        row(daily, "分享应用").findViewById<View>(R.id.ivType).performClick()
        assertNotNull(tasks.findViewById<View>(R.id.layoutPPWShare))
        // Back is pressed while the share popup is shown, before the next row is tapped.
        tasks.onBackPressed()
        row(daily, "发布原创帖").findViewById<View>(R.id.ivType).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        row(newUser, "完善个人资料").findViewById<View>(R.id.ivType).performClick()
        // The profile task opens SettingActivity in the own-information mode, checked through its
        // type extra.
        assertEquals(SettingActivity.Type.TYPE_SETTING_OWN_INFORMATION, started(SettingActivity::class.java).getSerializableExtra(SettingActivity.PARAM_TYPE))
        row(newUser, "绑定微信").findViewById<View>(R.id.ivType).performClick()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "授权失败" }
    }

    @Test
    fun editTheProfileFromSettings() {
        TestBackend.loggedIn("13900001505", "secret1505")
        mineTab()
        val info = settingsRow("个人编辑", SettingActivity::class.java)
        val stored = server.accounts.byMobile("13900001505")!!

        // A three-byte file in the cache stands as the picked photo, so its bytes can later be
        // found among the server's uploaded files.
        val photo = File(info.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        shadowOf(info.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(recycler(info), "头像修改：")
        var pick: Intent? = null
        // Intents started for a result are popped until one with ACTION_GET_CONTENT appears; any
        // others popped on the way are dropped.
        await("the picker") { pick = shadowOf(info).nextStartedActivityForResult?.intent?.takeIf { it.action == Intent.ACTION_GET_CONTENT }; pick != null }
        // Answers the picker with the file's Uri, as a gallery would.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Waits until the server account has an image and the local current user carries the same
        // value.
        await("the avatar stored") { stored.has("image") && App.instance.currentUser()?.image == stored.get("image").asString }
        assertTrue(server.files.values.any { it.contentEquals(byteArrayOf(7, 8, 9)) })

        tap(recycler(info), "姓名：")
        val name = TestBackend.open(started(SettingActivity::class.java))
        name.findViewById<EditText>(R.id.etSettingSurname).type("孙")
        name.findViewById<EditText>(R.id.etSettingName).type("悟空")
        name.findViewById<View>(R.id.btnSettingSave).performClick()
        await("the name saved") { name.isFinishing }
        // The name is stored in two server fields, surname and name.
        assertEquals("孙悟空", stored.get("surname").asString + stored.get("name").asString)

        tap(recycler(info), "性别：")
        val sex = TestBackend.open(started(SettingActivity::class.java))
        sex.findViewById<View>(R.id.rbSettingWoman).performClick()
        sex.findViewById<View>(R.id.btnSettingSave).performClick()
        await("the sex saved") { sex.isFinishing }
        // The woman option is stored as sex 2.
        assertEquals(2, stored.get("sex").asInt)

        tap(recycler(info), "个性签名：")
        val nick = TestBackend.open(started(SettingActivity::class.java))
        nick.findViewById<EditText>(R.id.etSettingSignature).type("家和万事兴")
        nick.findViewById<View>(R.id.btnSettingSave).performClick()
        await("the signature saved") { nick.isFinishing }
        // The signature field is saved under the server's "nick" property.
        assertEquals("家和万事兴", stored.get("nick").asString)

        tap(recycler(info), "二维码名片")
        val card = TestBackend.open(started(QRDisplayActivity::class.java))
        // The QR card shows the full name just saved.
        assertEquals("孙悟空", card.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun bindingQqIsRefusedAndABoundOneIsUnbound() {
        val user = TestBackend.loggedIn("13900001506", "secret1506")
        mineTab()
        val security = settingsRow("安全管理", SettingActivity::class.java)
        // The bind state is loaded asynchronously; "未绑定" shows once it has arrived.
        await("the bind state") { texts(security.window.decorView).contains("未绑定") }
        tap(recycler(security), "QQ")
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "绑定错误" }

        // Bound to QQ earlier, on another phone.
        server.accounts.byMobile("13900001506")!!.addProperty("qq", "qq-openid-1506")
        // A fresh management screen is opened so it loads the bind state that was changed on the
        // server.
        val again = TestBackend.open(Intent(security, SettingActivity::class.java).putExtra(SettingActivity.PARAM_TYPE, SettingActivity.Type.TYPE_SETTING_MANAGEMENT))
        await("the bound state") { texts(row(recycler(again), "QQ")).contains("已绑定") }
        tap(recycler(again), "QQ")
        // Unbinding asks for confirmation in a dialog first.
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        await("the unbinding") { texts(row(recycler(again), "QQ")).contains("未绑定") }
        assertFalse(server.accounts.byMobile("13900001506")!!.has("qq"))
        // Unbinding keeps the user logged in.
        assertEquals(user.guid, App.instance.currentUser()?.guid)
    }

    @Test
    fun changePhoneEmailAndPasswordWithCodes() {
        val user = TestBackend.loggedIn("13900001507", "secret1507")
        mineTab()
        val preview = settingsRow("安全管理", SettingActivity::class.java).let { security ->
            await("the rows") { texts(security.window.decorView).contains("13900001507") }
            tap(recycler(security), "手机号")
            TestBackend.open(started(ChangePhonePreviewActivity::class.java))
        }
        preview.findViewById<View>(R.id.btnChangePhoneTel).performClick()
        val phone = TestBackend.open(started(SettingActivity::class.java))
        phone.findViewById<EditText>(R.id.etSettingPhone).type("13900001597")
        phone.findViewById<View>(R.id.btnSettingSendCode).performClick()
        await("the code") { server.accounts.lastCode("13900001597") != null }
        val code = server.accounts.lastCode("13900001597")!!
        // Picks a code that always differs from the real one: if the real code is 123456, the
        // wrong code is 654321.
        phone.findViewById<EditText>(R.id.etSettingCode).type(if (code == "123456") "654321" else "123456")
        phone.findViewById<View>(R.id.btnSettingSave).performClick()
        await("the wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        phone.findViewById<EditText>(R.id.etSettingCode).type(code)
        phone.findViewById<View>(R.id.btnSettingSave).performClick()
        await("the number changed") { phone.isFinishing }
        // The account now found under the new number has the same guid, so the number was changed
        // on the existing account rather than on a new one.
        assertEquals(user.guid, server.accounts.byMobile("13900001597")!!.get("guid").asString)

        preview.finish()
        // A fresh management screen is opened from the phone screen so it lists the updated
        // number.
        val security = TestBackend.open(Intent(phone, SettingActivity::class.java).putExtra(SettingActivity.PARAM_TYPE, SettingActivity.Type.TYPE_SETTING_MANAGEMENT))
        // Waits for the rows to load before the e-mail row is tapped.
        await("the rows") { recycler(security).adapter!!.itemCount > 3 }
        tap(recycler(security), "邮箱号")
        TestBackend.open(started(ChangePhonePreviewActivity::class.java)).findViewById<View>(R.id.btnChangePhoneTel).performClick()
        val email = TestBackend.open(started(SettingActivity::class.java))
        email.findViewById<EditText>(R.id.etSettingPhone).type("u1507@jpj.example")
        email.findViewById<View>(R.id.btnSettingSendCode).performClick()
        await("the e-mail code") { server.accounts.lastCode("u1507@jpj.example") != null }
        email.findViewById<EditText>(R.id.etSettingCode).type(server.accounts.lastCode("u1507@jpj.example"))
        email.findViewById<View>(R.id.btnSettingSave).performClick()
        await("the e-mail changed") { email.isFinishing }
        // The new e-mail address is stored on the account found under the new number.
        assertEquals("u1507@jpj.example", server.accounts.byMobile("13900001597")!!.get("email").asString)

        tap(recycler(security), "修改密码")
        val password = TestBackend.open(started(SettingActivity::class.java))
        // No number is typed here; the code is sent to the account's current number, which is the
        // new one.
        password.findViewById<View>(R.id.btnSettingSendCode).performClick()
        await("the code to the new number") { server.accounts.lastCode("13900001597") != null }
        password.findViewById<EditText>(R.id.etSettingCode).type(server.accounts.lastCode("13900001597"))
        password.findViewById<EditText>(R.id.etSettingPassword).type("newpass1507")
        password.findViewById<EditText>(R.id.etSettingPasswordAgain).type("newpass1507")
        password.findViewById<View>(R.id.btnSettingSave).performClick()
        await("the password changed") { password.isFinishing }
        assertEquals(1, TestBackend.call("account/login", "mobile" to "13900001597", "password" to "newpass1507").get("code").asInt)
    }

    @Test
    fun clearTheCache() {
        TestBackend.loggedIn("13900001508", "secret1508")
        mineTab()
        // Writes 4096 bytes so the cache row has a non-zero size to show.
        File(home.get().cacheDir, "pictures.tmp").writeBytes(ByteArray(4096))
        tap(mine().findViewById(R.id.recycler), "设置")
        val settings = TestBackend.open(started(SettingActivity::class.java))
        // The expected size text is computed with the same helper the settings row uses.
        val size = DataCleanManager.getCacheSize(settings.cacheDir)
        assertTrue(texts(row(recycler(settings), "清理缓存")).contains(size))
        tap(recycler(settings), "清理缓存")
        // After clearing, the row shows 0KB and the file is gone.
        assertTrue(texts(row(recycler(settings), "清理缓存")).contains("0KB"))
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(File(settings.cacheDir, "pictures.tmp").exists())
    }

    @Test
    fun sendFeedbackButNotAnEmptyOne() {
        val user = TestBackend.loggedIn("13900001509", "secret1509")
        mineTab()
        val feedback = settingsRow("意见反馈", FeedbackActivity::class.java)
        feedback.findViewById<View>(R.id.btnToolbarRight).performClick()
        // Submitting with no content only shows a toast; the screen stays open.
        assertEquals("请输入反馈内容：", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.etContent).type("希望能打印整本家谱")
        feedback.findViewById<EditText>(R.id.etEmail).type("fb1509@jpj.example")
        feedback.findViewById<View>(R.id.btnToolbarRight).performClick()
        await("the feedback sent") { feedback.isFinishing }
        // Exactly one feedback record must exist for this user's guid.
        val stored = server.profiles.feedback.single { it.get("userGuid").asString == user.guid }
        assertEquals("希望能打印整本家谱", stored.get("content").asString)
        assertEquals("fb1509@jpj.example", stored.get("email").asString)
    }

    @Test
    fun requestTheAccountCancellation() {
        TestBackend.loggedIn("13900001510", "secret1510")
        mineTab()
        // The cancellation row opens FeedbackActivity, and its submit asks for confirmation in an
        // alert dialog.
        val cancel = settingsRow("注销账号服务", FeedbackActivity::class.java)
        cancel.findViewById<EditText>(R.id.etContent).type("不再使用")
        cancel.findViewById<View>(R.id.btnToolbarRight).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The toast and the finish come from work posted after the positive button.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已提交，我们将在2-5个工作日审核", ShadowToast.getTextOfLatestToast())
        assertTrue(cancel.isFinishing)
    }

    @Test
    fun legalPagesAboutAndRating() {
        TestBackend.loggedIn("13900001511", "secret1511")
        mineTab()
        tap(mine().findViewById(R.id.recycler), "设置")
        val settings = TestBackend.open(started(SettingActivity::class.java))
        mapOf("用户协议" to "file:///android_asset/page/useragreement.html", "隐私协议" to "file:///android_asset/page/privacy.html").forEach { (label, url) ->
            tap(recycler(settings), label)
            val page = TestBackend.open(started(BrowserActivity::class.java))
            // Walks the view tree one level at a time from `fragContainer`. Each level holds the
            // children of the previous level's ViewGroups, and the walk stops at an empty level.
            // The first WebView found is the one the browser fragment loaded.
            val web = generateSequence(listOf<View>(page.findViewById(R.id.fragContainer))) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<WebView>().first()
            assertEquals(url, shadowOf(web).lastLoadedUrl)
        }
        tap(recycler(settings), "App打分")
        // App rating starts a market intent for the app's package, which is read straight from the
        // shared queue.
        assertEquals("market://details?id=com.fentera.jpj", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data.toString())
        tap(recycler(settings), "关于我们")
        // The about screen shows the version name.
        assertEquals("v1.3.8", TestBackend.open(started(AboutUsActivity::class.java)).findViewById<TextView>(R.id.tvAboutVersion).text.toString())
    }

    @Test
    fun aWebPageOpensItsUrlAndAClaimLinkRefreshesTheGenealogies() {
        val user = TestBackend.loggedIn("13900001512", "secret1512")
        val main = mineTab()
        // Files placed in the server's file store are served under the `files/` path of
        // `server.url()`.
        server.files["claim1512.html"] = "<html><title>认领</title></html>".toByteArray()
        // The genealogy exists on the server before the page opens, but not yet in the local
        // database.
        TestBackend.createGenealogy(user.authenticate!!, "周氏家谱", JsonObject().apply { addProperty("surname", "周"); addProperty("name", "明"); addProperty("sex", 1) })
        HtmlActivity.launch(main, server.url() + "files/claim1512.html")
        val page = TestBackend.open(started(HtmlActivity::class.java))
        val web = page.findViewById<WebView>(R.id.webHtmlView)
        assertEquals(server.url() + "files/claim1512.html", shadowOf(web).lastLoadedUrl)

        // The page's WebViewClient is handed the claim link with result=1, as if the page had
        // navigated to it. The test then expects the success toast, the screen finishing, and the
        // genealogies reloaded into the local database.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "fentera://fentera.com/claim?result=1")
        assertEquals("认领成功", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
        await("the genealogies reloaded") { App.instance.getDatabase().genealogyDao.queryAll()?.any { it.name == "周氏家谱" } == true }
    }
}
