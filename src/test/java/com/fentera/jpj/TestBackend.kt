package com.fentera.jpj

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.tool.PrefHelper
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.local.DBRepository
import com.fentera.jpj.server.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The backend stand-in the tests share, and what they need to drive screens against it. The build
 * points the app's Net at it with jpj.api (a port Maven reserves); Net reads it once, so the server
 * listens there before any request, from the tests of the default Robolectric sandbox.
 */
object TestBackend {
    val server: BackendServer by lazy {
        val api = System.getProperty("jpj.api")
        if (api == null) BackendServer().start(0).also { System.setProperty("jpj.api", it.url()) }
        else BackendServer().start(URI(api).port)
    }

    /**
     * Robolectric makes a new App for each test, but DBRepository keeps the first database it is
     * given (one App per process on a device): each test starts it afresh, and FileProvider's roots.
     */
    fun freshRepository() {
        DBRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps the folders it first resolved, and each test has folders of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The native graphics look up the nio buffer classes once, on the first thread that hands them a
        // buffer; done on a picture loader's thread the look-up can fail ("Class not found: java/nio/
        // FloatBuffer") and abort the JVM, so the main thread does it first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    }

    /** A test's start as a process's: fresh repository and file roots, the tree loads at once, consent given, IM set up. */
    fun freshStart() {
        server.url() // listening before the app's first request
        freshRepository()
        GenealogyFragment.refreshPending = true
        PrefHelper.putBoolean("argreeService", true)
        App.instance.initAfterPrivacyAgreed() // as the app starts once consent is given
    }

    /** Runs the main looper until the condition holds: requests answer on OkHttp's threads. */
    fun await(what: String = "the answer", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lets the answers of requests a test leaves open reach the app before the next test starts,
     * and the requests those answers make in turn, until an answer starts none.
     */
    fun settle() {
        do {
            await("the open requests") { server.inFlight.get() == 0 }
            Thread.sleep(100)
            val quiet = shadowOf(Looper.getMainLooper()).isIdle
            shadowOf(Looper.getMainLooper()).idle()
        } while (!quiet)
    }

    /** A call to the stand-in as another client makes it, with form fields or a JSON body; gives the envelope. */
    fun call(path: String, vararg form: Pair<String, String>, token: String? = null, json: JsonObject? = null): JsonObject {
        val connection = URL(server.url() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.setRequestProperty("Content-Type", if (json != null) "application/json" else "application/x-www-form-urlencoded")
        connection.outputStream.use { out ->
            out.write((json?.toString() ?: form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }).toByteArray())
        }
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
    }

    /** Registers an account by phone the way the app does; gives its token. */
    fun registerUser(mobile: String, password: String): String = register(mobile, password).get("authenticate").asString

    private fun register(mobile: String, password: String): JsonObject {
        call("account/registerSmsCode", "areaCode" to "86", "mobile" to mobile)
        val code = server.accounts.lastCode(mobile)
        return call("account/register", "mobile" to mobile, "code" to code, "areaCode" to "86", "password" to password).getAsJsonObject("data")
    }

    /** A genealogy created by the user of the token (its surname the name's first character), its centre member as given. */
    fun createGenealogy(token: String, name: String, centre: JsonObject, type: Int = 1): JsonObject =
        call("genealogy/createGenealogy", token = token, json = JsonObject().apply {
            addProperty("name", name); addProperty("surname", name.take(1)); addProperty("type", type); add("member", centre)
        }).getAsJsonObject("data")

    /** A relative of the genealogy's centre member (addType as MemberAddActivity sends it). */
    fun addRelative(token: String, genealogy: JsonObject, addType: Int, surname: String, name: String, sex: Int, dead: Boolean = false) {
        call("member/addMember", token = token, json = JsonObject().apply {
            addProperty("genealogyGuid", genealogy.get("guid").asString); addProperty("rootMemberGuid", genealogy.get("centerMemberGuid").asString)
            addProperty("addType", addType)
            add("addMember", JsonObject().apply {
                addProperty("surname", surname); addProperty("name", name); addProperty("sex", sex); addProperty("isDead", if (dead) 1 else 0)
            })
        })
    }

    /** A user registered by phone and logged in, as the login screen leaves the app. */
    fun loggedIn(mobile: String, password: String): UserDaoBean {
        val login = register(mobile, password)
        val user = UserDaoBean(guid = server.accounts.byMobile(mobile)!!.get("guid").asString, mobile = mobile, authenticate = login.get("authenticate").asString,
            currentLoginUser = 1, imToken = login.getAsJsonObject("userInfo").get("imToken").asString)
        App.instance.getDatabase().userDao.insert(user)
        App.instance.updateLoginUser(user)
        return user
    }

    /** The view showing exactly this text. */
    fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** The first view of this type, in view order. */
    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** The screen an intent starts, set up. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** The list row that shows this text. */
    fun row(root: View, text: String): View {
        var row: View = findText(root, text)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** A tap on the list row that shows this text. */
    fun tapRow(root: View, text: String) {
        row(root, text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts a screen shows, in view order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
