package com.fentera.jpj

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.find
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.base.App
import com.fentera.jpj.helper.PrivacyDialogHelper
import com.fentera.jpj.module.SplashActivity
import com.fentera.jpj.module.guide.GuideActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.tool.BroadcastTool
import com.fentera.jpj.tool.PrefHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The start chain (consent, splash, guide), the update check and the home shell, as a user meets them. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * The server is a lazy singleton shared by every test in the process, so any state a test
     * changes on it stays for the next test unless that test puts it back.
     */
    private val server = TestBackend.server
    /**
     * The getter is read on each access, because Robolectric gives each test its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Clears the repository singleton and FileProvider's cached roots, so this test's App gets a
     * database and folders of its own.
     */
    @Before
    fun fresh() = TestBackend.freshRepository()

    /**
     * Runs after every test, even one that failed partway through.
     */
    @After
    fun settle() {
        TestBackend.settle()
        // The update test offers 39; resetting to 38 keeps other tests' starts from meeting an
        // update dialog.
        server.accounts.offerVersion(38)
    }

    /** The screen the activity started, set up and run past the splash's delay. */
    private fun next(from: Activity): Activity {
        // nextStartedActivity removes the intent it returns, so two calls on the same activity
        // give two successive screens, as with the agreement page and then the splash from the
        // welcome screen.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also {
            // The splash must move on within these 600 ms, or next(splash) finds no started intent
            // and fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
    }

    @Test
    fun firstStartAsksConsentAndShowsTheGuideOnce() {
        // The repository has just been reset, so this start shows the consent dialog.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // A single refusal only shows a toast; the second refusal, in
        // refusingConsentTwiceClosesTheApp, finishes the screen.
        dialog.findViewById<View>(R.id.tvRefuse).performClick()
        assertEquals("不同意协议，将无法使用APP", ShadowToast.getTextOfLatestToast())
        assertFalse(welcome.isFinishing)
        val terms = dialog.findViewById<TextView>(R.id.tvDownText)
        (terms.text as Spanned).run { getSpans(0, length, ClickableSpan::class.java) }.first().onClick(terms)
        // Tapping the terms' first clickable span starts a page whose WebView loads the agreement
        // from the app's assets.
        val page = shadowOf(find(next(welcome).window.decorView, WebView::class.java)).lastLoadedUrl
        assertEquals("file:///android_asset/page/useragreement.html", page)
        assertTrue(app.assets.open("page/useragreement.html").use { it.readBytes() }.isNotEmpty())
        dialog.findViewById<View>(R.id.tvAgree).performClick()
        assertFalse(dialog.isShowing)

        // The agreement page's intent was already taken at the earlier next(welcome), so this one
        // is the splash that the agreement started.
        val splash = next(welcome)
        assertTrue(splash is SplashActivity)
        val guide = next(splash)
        assertTrue(guide is GuideActivity)
        assertEquals(38, PrefHelper.getInt("version"))
        val start = findText(guide.window.decorView, "立即开始")!!
        // The start button is hidden until the pager reaches index 2, its third page.
        assertFalse(start.isShown)
        find(guide.window.decorView, ViewPager::class.java)!!.setCurrentItem(2, false)
        assertTrue(start.isShown)
        // This is a real touch rather than performClick, so the button must be laid out and hit at
        // its position.
        tap(start)
        assertTrue(next(guide) is MainActivity)

        // A second start: no consent dialog, no guide.
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // If no new dialog shows, the latest is still the dismissed consent dialog, so this passes
        // only when no dialog was raised.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(next(next(again)) is MainActivity)
    }

    /** A finger's tap at the middle of the view, given to the window as the screen gives it. */
    private fun tap(view: View) {
        // Runs pending layout first, so the location and size read below are current.
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // For example, a view at (100, 200) that is 80 by 40 is tapped at (140, 220).
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        // Down at time 0 and up at 50 ms at the same point make a click, not a drag.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        // A view posts its click on ACTION_UP, so the looper must run to deliver it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun refusingConsentTwiceClosesTheApp() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val refuse = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRefuse)
        refuse.performClick()
        refuse.performClick()
        // The second refusal closes the app and leaves consent unrecorded.
        assertTrue(welcome.isFinishing)
        assertFalse(PrivacyDialogHelper.isAgreed())
    }

    /**
     * The controller is kept so the home test can drive pause, stop and destroy; each startMain
     * replaces it.
     */
    private lateinit var home: ActivityController<MainActivity>

    private fun startMain(): FragmentActivity {
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The start's answers come back on OkHttp's threads, so only polling with the looper
        // turned sees them all.
        await("the start's requests") { server.inFlight.get() == 0 }
        return main
    }

    @Test
    fun anUpdateAbove38ShowsTheDialogAndHandsTheDownloadToTheInstaller() {
        // Consent is given in advance, so MainActivity starts without the consent dialog.
        PrefHelper.putBoolean("argreeService", true)
        val current = startMain()
        // The answers of the first start are let in before the check that no update dialog
        // appeared at 38.
        TestBackend.settle()
        assertNull(current.supportFragmentManager.findFragmentByTag("update_app"))
        assertNull(ShadowToast.getTextOfLatestToast()) // a guest's start answers without errors

        server.accounts.offerVersion(39)
        // A second home is started after 39 is offered, because the version is checked at start.
        val main = startMain()
        await("the update dialog") { main.supportFragmentManager.findFragmentByTag("update_app") != null }
        val dialog = (main.supportFragmentManager.findFragmentByTag("update_app") as DialogFragment).requireDialog()
        // Offering 39 gives the name 1.3.9 in the dialog text and in both apk file names below.
        assertTrue(texts(dialog.window!!.decorView).contains("是否升级到1.3.9版本？"))

        // The permission is granted before the tap, so the tap leads straight to the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        findText(dialog.window!!.decorView, "立即升级")!!.performClick()
        // peek leaves the intent in place; nextStartedActivity then takes it.
        await("the installer") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(app.cacheDir, "Version/update_1.3.9.apk")
        // The saved file must match the served apk byte for byte.
        assertTrue(apk.readBytes().contentEquals(server.files["jpj-1.3.9.apk"]))
    }

    /** How many receivers listen for this action in the app's local broadcasts. */
    private fun listening(action: String): Int = (LocalBroadcastManager::class.java.getDeclaredField("mActions").apply { isAccessible = true }
        .get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())) as Map<*, *>)[action].let { (it as? List<*>)?.size ?: 0 }

    @Test
    fun homeShellSwitchesTabsFollowsBadgesAndExitsOnTheSecondBack() {
        PrefHelper.putBoolean("argreeService", true)
        // the home and its tabs both listen for these; all of them stop when the home is destroyed
        val shared = listOf("filter.USER_LOGIN", "filter.GENEALOGY_UPDATE")
        // These counts are taken before the home exists, so the check at the end shows that every
        // receiver the home and its tabs added is gone again.
        val before = shared.map(::listening)
        val user = TestBackend.loggedIn("13900000801", "secret801")
        val main = startMain()
        TestBackend.settle()
        assertNull(ShadowToast.getTextOfLatestToast())

        val pager = main.findViewById<ViewPager>(R.id.homeViewPager)
        // A logged-in start opens on page 3; the memorial line shows only on page 2.
        assertEquals(3, pager.currentItem)
        main.findViewById<View>(R.id.rbFriend).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(View.GONE, main.findViewById<View>(R.id.memorial_line).visibility)
        main.findViewById<View>(R.id.rbBook).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.memorial_line).visibility)

        BroadcastTool.sendBroadcast(main, Intent("filter.UNREAD_MSG").putExtra("unread_num", 150))
        BroadcastTool.sendBroadcast(main, Intent("filter.NEW_FRIEND").putExtra("show", true))
        shadowOf(Looper.getMainLooper()).idle()
        val unread = main.findViewById<TextView>(R.id.tipButtonBarChat)
        assertEquals(View.VISIBLE, unread.visibility)
        // An unread count of 150 is capped and shows as 99.
        assertEquals("99", unread.text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tipButtonBarNewFriend).visibility)
        // The new-friend flag is stored under the user's guid followed by the action, so it is
        // kept per user.
        assertTrue(PrefHelper.getBoolean(user.guid + "filter.NEW_FRIEND"))

        BroadcastTool.sendBroadcast(main, Intent("filter.HOME_BOTTOM_BAR").putExtra("is_gone", true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.clHomeBar).visibility)

        // A profile changed elsewhere reaches the app when a login is broadcast.
        server.accounts.byMobile("13900000801")!!.addProperty("name", "安")
        // The login broadcast makes the app fetch the profile again, so the name changed on the
        // server reaches the current user.
        BroadcastTool.sendBroadcast(main, Intent("filter.USER_LOGIN"))
        await("the refreshed user") { App.instance.currentUser()?.name == "安" }
        TestBackend.settle()
        assertNull(ShadowToast.getTextOfLatestToast())

        main.onBackPressed()
        // The first back only warns; the second one finishes.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        // Destroying the home must unregister every shared receiver, so the counts match those
        // taken before.
        home.pause().stop().destroy()
        assertEquals(before, shared.map(::listening))
    }
}
