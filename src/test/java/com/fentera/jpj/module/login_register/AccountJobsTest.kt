/*
 * Drives the login, SMS-code, registration, password-reset, QQ sign-in, logout and first-profile
 * screens through Robolectric, then checks the outcome in the UI, in `App.instance`, in the local
 * user table and in the `TestBackend` server's accounts and genealogies. Each test starts after
 * the @Before step, which resets the repository and stores the privacy-agreement preference as
 * accepted. Pager pages are reached with `open`, which switches the ViewPager2 and waits for the
 * page's fragment. `type` and `click` can first enter a container layout, because several
 * containers reuse the same child ids. `TestBackend.settle` runs after every test.
 */
package com.fentera.jpj.module.login_register

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.loggedIn
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.module.login_register.dialog.LoginDialog
import com.fentera.jpj.module.setting.SettingActivity
import com.fentera.jpj.tool.PrefHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account jobs, each from the screen the app opens for it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * The server's account store: `lastCode` gives the last verification code sent to a phone or
     * address, and `byMobile` gives the stored account record.
     */
    private val accounts = TestBackend.server.accounts

    @Before
    fun agreedToPrivacy() {
        // Resets the repository before the preference is written, so each test starts from the
        // same state.
        TestBackend.freshRepository()
        PrefHelper.putBoolean("argreeService", true)
    }

    /** A page of LoginActivity (0 password, 1 SMS code, 2 e-mail) or of the register pager. */
    private inline fun <reified F> open(type: Class<out Activity>, page: Int, intent: Intent? = null): Pair<Activity, View> {
        // `setup()` takes the activity through create, start and resume. The cast to
        // `FragmentActivity` is needed to reach `supportFragmentManager`.
        val activity = Robolectric.buildActivity(type, intent).setup().get() as androidx.fragment.app.FragmentActivity
        // `false` switches without smooth scrolling, so no animation has to run first.
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(page, false)
        val pages = { activity.supportFragmentManager.fragments.filterIsInstance<F>() }
        // The pager adds its fragments lazily, so this waits until at least page+1 fragments of
        // type F exist; page 1 needs two. The index relies on the fragment manager listing them in
        // page order.
        await("page $page") { pages().size > page }
        // `requireView` throws if the fragment has no view yet.
        return activity to (pages()[page] as androidx.fragment.app.Fragment).requireView()
    }

    /**
     * When `inside` is non-zero, the EditText is looked up inside that container. For example,
     * `etPwd` exists in both `layoutSuperCode` and `layoutSuperPwd`, and a plain lookup would
     * return only the first match.
     */
    private fun View.type(id: Int, text: String, inside: Int = 0) {
        (if (inside == 0) this else findViewById<View>(inside)).findViewById<EditText>(id).setText(text)
    }

    private fun View.click(id: Int, inside: Int = 0) {
        (if (inside == 0) this else findViewById<View>(inside)).findViewById<View>(id).performClick()
    }

    @After
    fun settle() = TestBackend.settle()

    @Test
    fun logInWithPhoneAndPassword() {
        // The account exists on the server only, so the login must go through the network path.
        TestBackend.registerUser("13900000601", "secret601")
        val (login, page) = open<LoginFragment>(LoginActivity::class.java, 0)
        page.type(R.id.etPhone, "13900000601")
        page.type(R.id.etPwd, "12345")
        page.click(R.id.btnLogin)
        // No await comes before this assertion, so the five-character password is rejected
        // synchronously, on the click itself.
        assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast())

        page.type(R.id.etPwd, "secret601")
        page.click(R.id.btnLogin)
        await { login.isFinishing }
        assertEquals("13900000601", App.instance.currentUser()?.mobile)
        // A successful login is checked in two places: the in-memory current user and the row the
        // DAO marks as current.
        assertEquals("13900000601", App.instance.getDatabase().userDao.queryCurrent()?.mobile)
    }

    @Test
    fun pickASavedAccountAndLogInWithItsToken() {
        loggedIn("13900000602", "secret602")
        // Logging out keeps the account in the local table (see `logOut`), so the login page can
        // offer it in its saved-account list.
        App.instance.logout()
        val (login, page) = open<LoginFragment>(LoginActivity::class.java, 0)
        page.click(R.id.btnMoreLogonUser)
        await("the saved accounts") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView as RecyclerView
        // Measuring and laying out the popup's RecyclerView makes it create its row views; without
        // this, `getChildAt(0)` has nothing to return.
        list.measure(0, 0)
        list.layout(0, 0, 600, 400)
        list.getChildAt(0).performClick()
        assertEquals("13900000602", page.findViewById<TextView>(R.id.etPhone).text.toString())

        // No password is typed; the login relies only on the picked account.
        page.click(R.id.btnLogin)
        await { login.isFinishing }
        assertEquals("13900000602", App.instance.currentUser()?.mobile)
    }

    @Test
    fun logInWithSmsCodeThenSetAPassword() {
        // Page 1 of LoginActivity is the SMS-code page; on it, `etPwd` holds the code.
        val (login, page) = open<LoginFragment>(LoginActivity::class.java, 1)
        page.type(R.id.etPhone, "13900000603")
        page.click(R.id.btnRetrievePhoneCode)
        await("the code") { accounts.lastCode("13900000603") != null }
        // A two-character code is rejected locally with a toast, before any request is made.
        page.type(R.id.etPwd, "12")
        page.click(R.id.btnLogin)
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast())

        page.type(R.id.etPwd, accounts.lastCode("13900000603"))
        page.click(R.id.btnLogin)
        await { login.isFinishing }
        // `nextStartedActivity` takes the intent that the finishing login started. Building
        // SetPasswordActivity from that intent carries its extras over.
        val next = shadowOf(login).nextStartedActivity
        assertEquals(SetPasswordActivity::class.java.name, next.component!!.className)

        val setPassword = Robolectric.buildActivity(SetPasswordActivity::class.java, next).setup().get()
        setPassword.findViewById<View>(R.id.layoutPwd).findViewById<EditText>(R.id.etPwd).setText("secret603")
        setPassword.findViewById<Button>(R.id.btnConfirm).performClick()
        await { setPassword.isFinishing }
        // The new password is verified by logging in directly against the server; code 1 is the
        // success answer this suite expects from `account/login`.
        assertEquals(1, TestBackend.call("account/login", "mobile" to "13900000603", "password" to "secret603").get("code").asInt)
    }

    @Test
    fun registerWithPhone() {
        val (register, page) = open<RegisterFragment>(RegisterViewPagerActivity::class.java, 0)
        page.type(R.id.etPhone, "13900000604")
        // On the register page, the code button and its field sit inside `layoutSuperCode`, and
        // the password sits inside `layoutSuperPwd`.
        page.click(R.id.btnRetrievePhoneCode, R.id.layoutSuperCode)
        await("the code") { accounts.lastCode("13900000604") != null }
        page.type(R.id.etPwd, accounts.lastCode("13900000604"), R.id.layoutSuperCode)
        page.type(R.id.etPwd, "secret604", R.id.layoutSuperPwd)
        page.click(R.id.btnConfirm)
        // The terms checkbox starts unchecked, so the first confirm stops at the consent toast.
        assertEquals("请先勾选“同意《示例应用服务条款》”", ShadowToast.getTextOfLatestToast())

        page.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        page.click(R.id.btnConfirm)
        await { register.isFinishing }
        // The pager activity ends with result code 1111 after a successful registration.
        assertEquals(1111, shadowOf(register).resultCode)
        assertEquals("13900000604", App.instance.currentUser()?.mobile)
        assertTrue(accounts.byMobile("13900000604") != null)
    }

    @Test
    fun registerWithEmailAndAnAccountAlreadyRegistered() {
        // Page 1 of the register pager takes an e-mail address in the same `etPhone` field.
        val (register, page) = open<RegisterFragment>(RegisterViewPagerActivity::class.java, 1)
        page.type(R.id.etPhone, "ann@family.example")
        page.click(R.id.btnRetrievePhoneCode, R.id.layoutSuperCode)
        await("the code") { accounts.lastCode("ann@family.example") != null }
        page.type(R.id.etPwd, accounts.lastCode("ann@family.example"), R.id.layoutSuperCode)
        page.type(R.id.etPwd, "secret605", R.id.layoutSuperPwd)
        page.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        page.click(R.id.btnConfirm)
        await { register.isFinishing }
        assertEquals("ann@family.example", App.instance.currentUser()?.email)

        // The same address again: the stand-in answers 2000, the page offers to log in with it.
        val (_, again) = open<RegisterFragment>(RegisterViewPagerActivity::class.java, 1)
        again.type(R.id.etPhone, "ann@family.example")
        again.click(R.id.btnRetrievePhoneCode, R.id.layoutSuperCode)
        // Asking for a code for an address that is already registered opens a dialog instead of
        // sending a code.
        await("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).any { it.startsWith("该邮箱已注册") })
    }

    @Test
    fun resetAForgottenPassword() {
        TestBackend.registerUser("13900000606", "secret606")
        // With `is_register` set to false, RegisterActivity is used for a password reset. The
        // whole decor view serves as the page because no pager is involved.
        val intent = Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java).putExtra("is_register", false)
        val reset = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        val page = reset.window.decorView
        page.type(R.id.etPhone, "13900000606")
        page.click(R.id.btnRetrievePhoneCode, R.id.layoutSuperCode)
        await("the code") { accounts.lastCode("13900000606") != null }
        page.type(R.id.etPwd, accounts.lastCode("13900000606"), R.id.layoutSuperCode)
        page.type(R.id.etPwd, "newpass606", R.id.layoutSuperPwd)
        // The confirmation differs only in its last character, which is enough to trigger the
        // mismatch toast.
        page.type(R.id.etPwd, "newpass60x", R.id.layoutSuperAgainPwd)
        page.click(R.id.btnConfirm)
        assertEquals("两次密码不一样哦！", ShadowToast.getTextOfLatestToast())

        page.type(R.id.etPwd, "newpass606", R.id.layoutSuperAgainPwd)
        page.click(R.id.btnConfirm)
        await { reset.isFinishing }
        assertEquals(1, TestBackend.call("account/login", "mobile" to "13900000606", "password" to "newpass606").get("code").asInt)
    }

    @Test
    fun qqSignInIsRefused() {
        val qq = PackageInfo().apply { packageName = "com.tencent.mobileqq" }
        // Registering a package info under the QQ package name makes the package manager report
        // that app as installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(qq)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginDialog.show(host)
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The WeChat button is hidden in this setup.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnWeiXinLogin).visibility)

        dialog.findViewById<View>(R.id.btnQQLogin).performClick()
        await("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast())
        // The refusal leaves the app in guest mode.
        assertTrue(App.isGuest)
    }

    @Test
    fun logOut() {
        val user = loggedIn("13900000607", "secret607")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // `startFromActivity` only records an intent on the host. The next line builds
        // SettingActivity from that intent.
        SettingActivity.startFromActivity(host, SettingActivity.Type.TYPE_SETTING_MAIN)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        findText(settings.window.decorView, "登出")!!.performClick()

        // Finishing happens synchronously on the click, so no await is needed here.
        assertTrue(settings.isFinishing)
        assertTrue(App.isGuest)
        assertNull(App.instance.getDatabase().userDao.queryCurrent())
        // The account stays in the login page's list.
        assertEquals(user.authenticate, App.instance.getDatabase().userDao.queryAll()!!.single().authenticate)
    }

    @Test
    fun completeTheProfileAndCreateAFirstGenealogy() {
        loggedIn("13900000608", "secret608")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the `rbBook` tab shows GenealogyFragment, which opens ImproveUserInfoDialog as
        // a child fragment for a new user.
        main.findViewById<View>(R.id.rbBook).performClick()
        val genealogyTab = { main.supportFragmentManager.fragments.filterIsInstance<GenealogyFragment>().singleOrNull() }
        await("the profile dialog") { genealogyTab()?.childFragmentManager?.fragments?.any { it is ImproveUserInfoDialog } == true }
        val form = genealogyTab()!!.childFragmentManager.fragments.filterIsInstance<ImproveUserInfoDialog>().single().requireView()
        // Only the surname goes in first, so the confirm stops at the missing-given-name toast.
        form.type(R.id.et, "张", R.id.includeSupName)
        form.click(R.id.btnConfirm)
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast())

        form.type(R.id.et, "三", R.id.includeSubName)
        form.type(R.id.et, "四川", R.id.includeSuperParentWhere)
        form.click(R.id.btnConfirm)
        val user = accounts.byMobile("13900000608")!!
        // Confirming the form updates the account and creates a genealogy on the server
        // asynchronously, so the test polls the server's genealogy list.
        await("the genealogy") { TestBackend.server.genealogies.listOf(user).isNotEmpty() }
        assertEquals("张" to "三", user.get("surname").asString to user.get("name").asString)
        // The genealogy's name is built from the surname: "张" gives "张氏家谱".
        assertEquals("张氏家谱", TestBackend.server.genealogies.listOf(user).single().get("name").asString)
        // The local user row is updated later than the server, so it is awaited separately.
        await("the saved user") { App.instance.getDatabase().userDao.queryCurrent()?.surname == "张" }
    }
}
