package com.fentera.jpj

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import com.fentera.jpj.TestBackend.texts
import java.time.Duration

/**
 * The program's start, not a test (surefire's default includes skip it): the backend stand-in in
 * process, then the manifest's launcher activity under Robolectric and each screen it opens (a first
 * start: consent, agreed to, the splash, the guide); prints the texts of each screen and writes a
 * picture of the last to target/screen.png.
 * Run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val server = TestBackend.server
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        var dialog: View? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            run()
            dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            println("screen: ${activity.javaClass.name}" + if (dialog != null) " with a dialog" else "")
            (texts(activity.window.decorView) + (dialog?.let { texts(it) } ?: emptyList())).forEach { println("  $it") }
            // A first start asks for consent: the user agrees, and the chain goes on.
            dialog?.findViewById<View>(R.id.tvAgree)?.let {
                println("  (taps ${(it as TextView).text})")
                it.performClick()
                run()
                dialog = null
            }
            intent = shadowOf(activity).nextStartedActivity
        }
        val screen = activity!!.window.decorView
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(picture)
        screen.draw(canvas)
        dialog?.let {
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
        }
        File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/screen.png")
        server.stop()
    }

    /** Two seconds of the app's time, in steps that let background work (requests, pictures) reach it. */
    private fun run() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(25)
    }
}
