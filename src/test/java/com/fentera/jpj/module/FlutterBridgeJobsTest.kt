/*
 * Robolectric tests for the find tab's Flutter pages: each applet row opens a page with its route,
 * and the native side of the method channels answers what a Dart page asks. ask() stands in for
 * Dart, calling a channel's handler directly and running the main looper so that posted answers
 * land in an Answer. The last test sends music-session calls through an AIDL proxy and a Binder,
 * so their data really crosses a Parcel.
 */
package com.fentera.jpj.module

import android.content.Intent
import android.os.Binder
import android.os.Looper
import android.os.Parcel
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.open
import com.fentera.jpj.TestBackend.tapRow
import com.fentera.jpj.base.BaseFlutterFragment
import com.fentera.jpj.module.home.MainActivity
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tech.jalvetra.quiet.MusicSessionCallback
import tech.jalvetra.quiet.player.MusicMetadata
import tech.jalvetra.quiet.player.PlayQueue
import tech.jalvetra.quiet.player.PlaybackState

/** The find tab's Flutter mini-apps and the native side of their channels, as the Dart pages call it. */
@RunWith(RobolectricTestRunner::class)
class FlutterBridgeJobsTest {
    /**
     * Consent is given and the app is initialised as after agreement, with a fresh repository.
     */
    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    @Test
    fun theAppletsOpenTheirFlutterPages() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the home's start requests finish before its rows are tapped.
        TestBackend.settle()
        for ((applet, route) in listOf("万年历" to "/new_calendar", "商城" to "/shopping_mall_homepage", "阅读" to "/music_page",
                "周公解梦" to "/flutter_oneiromancy", "日期转换" to "/date_conversion", "节气" to "/festival_solar_terms")) {
            tapRow(main.window.decorView, applet)
            // Each tap's started intent is taken here, so every route pairs with the row just
            // tapped.
            assertEquals(route, shadowOf(main).nextStartedActivity.getStringExtra("route"))
        }
    }

    /** What a Dart page gets back from a native handler. */
    private class Answer : MethodChannel.Result {
        /**
         * "none" shows that the handler never answered.
         */
        var value: Any? = "none"
        override fun success(result: Any?) { value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { value = "error $errorCode" }
        override fun notImplemented() { value = "not implemented" }
    }

    /**
     * call is true only when the channel has a handler; the looper is run so that answers posted
     * to the main thread arrive before value is read.
     */
    private fun DartMessenger.ask(channel: String, method: String, arguments: Any? = null): Any? =
        Answer().also { assertTrue(call(channel, method, arguments, it)); shadowOf(Looper.getMainLooper()).idle() }.value

    @Test
    fun theNativeChannelAnswersTheDartPages() {
        val user = TestBackend.loggedIn("13900001301", "secret1301")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = open(Intent(main, FlutterNativeActivity::class.java).putExtra("route", "/shopping_mall_homepage")) as FragmentActivity
        val fragment = page.supportFragmentManager.fragments.single() as BaseFlutterFragment
        val dart = fragment.flutterEngine!!.dartExecutor.binaryMessenger as DartMessenger
        // The first message the engine sends to Dart sets the initial route from the intent.
        assertEquals(listOf("flutter/navigation", "setInitialRoute:/shopping_mall_homepage"), dart.sent().first().toList())

        // userInfo answers with the guid and the token joined by a comma.
        assertEquals("${user.guid},${user.authenticate}", dart.ask("com.fentera.jpj/native", "userInfo"))
        dart.ask("com.fentera.jpj/native", "pushPage", mapOf("route" to "/music_page", "args" to arrayListOf("a", 1)))
        assertEquals("/music_page", shadowOf(page).nextStartedActivity.getStringExtra("route"))
        // pageData gives the args pushed with the page once, then null.
        assertEquals(listOf("a", 1), dart.ask("com.fentera.jpj/native", "pageData"))
        assertNull(dart.ask("com.fentera.jpj/native", "pageData"))
        dart.ask("com.fentera.jpj/native", "homeBar", true)
        // homeBar true hides the bottom bar on the home screen.
        assertEquals(View.GONE, main.findViewById<View>(R.id.clHomeBar).visibility)
        dart.ask("com.fentera.jpj/native", "loginDialog")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // the mall's payments: the pay stand-ins answer unpaid
        assertEquals("fail", dart.ask("Alipay", "getAlipay", "order=1"))
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        assertEquals("fail", dart.ask("Alipay", "getWX", "{\"prepayid\":\"1\"}"))
    }

    @Test
    fun thePagesPluginsAreRegisteredAndTheMusicSessionCrossesAParcel() {
        val page = open(Intent(RuntimeEnvironment.getApplication(), FlutterNativeActivity::class.java).putExtra("route", "/music_page")) as FragmentActivity
        val dart = ((page.supportFragmentManager.fragments.single() as BaseFlutterFragment).flutterEngine!!.dartExecutor.binaryMessenger as DartMessenger)
        assertEquals("not implemented", dart.ask("flutter.io/videoPlayer", "init"))
        // A registered plugin answers with an error, whereas an unregistered channel gives false.
        assertEquals("error unavailable", dart.ask("com.yoozoo.mob/sharesdk", "share"))
        assertFalse(dart.call("no/such/channel", "x", null, Answer()))

        // the music service calls the page back through a binder: each call's data goes through a Parcel
        val heard = mutableListOf<Any?>()
        val page2 = object : MusicSessionCallback.Stub() {
            override fun onPlaybackState(playbackState: PlaybackState?) { heard.add(playbackState) }
            override fun onPositionChanged(position: Int) { heard.add(position) }
            override fun onMetadataChanged(metadata: MusicMetadata?) { heard.add(metadata) }
            override fun onQueueChanged(queue: PlayQueue?) { heard.add(queue) }
        }
        // A plain Binder has no local interface, so asInterface returns a proxy that marshals each
        // call into a Parcel, and this Binder hands it on to the stub.
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = page2.transact(code, data, reply, flags)
        }
        val sent = MusicMetadata()
        MusicSessionCallback.Stub.asInterface(remote).apply { onPositionChanged(42); onMetadataChanged(sent) }
        assertEquals(42, heard[0])
        // The stub receives an unparcelled copy, not the object that was sent.
        assertTrue(heard[1] is MusicMetadata && heard[1] !== sent)
    }
}
