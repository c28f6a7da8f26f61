/*
 * Runs real Net requests against TestBackend and checks what CallbackHandler.createCallback passes
 * to a RequestCallback. `complete` always comes first, then either `success` or `failure(code,
 * msg)`. The cases checked are a good answer, a reply code other than 1 (failure 0 with the
 * server's message), HTTP 401 (failure 401 and the app becomes a guest), and a transport exception
 * (failure -200 with the networkError text). Network calls finish on another thread, so tests wait
 * until two events are recorded, and each test settles TestBackend afterwards.
 */
package com.fentera.jpj.repository.remote

import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.AppVersion
import com.fentera.jpj.repository.entity.LoginResult
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.UserDaoBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import java.lang.reflect.Proxy
import java.net.ConnectException

/** How CallbackHandler hands each kind of answer to a request's callback: the rule every job rests on. */
@RunWith(RobolectricTestRunner::class)
class CallbackHandlerTest {
    private val server = TestBackend.server

    /**
     * Records each callback as a string in arrival order and keeps the success value, so a single
     * list assertion checks both the order and the outcome.
     */
    private class Seen<T> : RequestCallback<T> {
        val events = mutableListOf<String>()
        var result: T? = null
        override fun complete() { events += "complete" }
        override fun failure(code: Int, msg: String?) { events += "failure $code $msg" }
        override fun success(result: T) { events += "success"; this.result = result }
    }

    @After
    fun settle() = TestBackend.settle()

    @Test
    fun successAndEnvelopeErrorCodes() {
        val version = Seen<ResultBean<AppVersion>>()
        Net.instance.getAppVersion(CallbackHandler.createCallback(version))
        // The request is asynchronous. Two events means `complete` plus one outcome.
        await { version.events.size == 2 }
        assertEquals(listOf("complete", "success"), version.events)
        assertEquals(38, version.result!!.data!!.versionCode)

        // A server code other than 1 is a failure with the server's message.
        val login = Seen<ResultBean<LoginResult>>()
        // The wrong password makes the backend reply with a code other than 1, and the expected
        // failure carries code 0.
        Net.instance.login("13900000701", null, "wrong", "86", CallbackHandler.createCallback(login))
        await { login.events.size == 2 }
        assertEquals(listOf("complete", "failure 0 账号或密码错误"), login.events)
    }

    @Test
    fun http401LogsTheUserOut() {
        val user = UserDaoBean(guid = "u401", mobile = "13900000702", authenticate = "expired", currentLoginUser = 1)
        // A current user whose authenticate value is "expired" is stored and set as the login user
        // before the request, and the backend answers it with 401.
        App.instance.getDatabase().userDao.insert(user)
        App.instance.updateLoginUser(user)
        val info = Seen<ResultBean<UserDaoBean?>>()
        Net.instance.getUserInfo(CallbackHandler.createCallback(info))
        await { info.events.size == 2 }
        assertEquals(listOf("complete", "failure 401 登录认证失效，请重新登录"), info.events)
        assertTrue(App.isGuest)
    }

    @Test
    fun transportFailureGivesTheNetworkErrorText() {
        val seen = Seen<ResultBean<Any>>()
        // A dynamic proxy gives a Call whose methods all return null. It is enough here because
        // onFailure is called directly and no request is sent.
        val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Call::class.java)) { _, _, _ -> null } as Call<ResultBean<Any>>
        // The call is synchronous, so the events can be asserted without waiting.
        CallbackHandler.createCallback(seen, isApp = true).onFailure(call, ConnectException())
        assertEquals(listOf("complete", "failure -200 " + App.instance.getString(com.fentera.jpj.R.string.networkError)), seen.events)
        // DataCallbackImp shows such a failure as a toast.
        CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {}, isApp = true).onFailure(call, ConnectException())
        // Under Robolectric, ShadowToast gives the text of the last toast shown.
        assertEquals(App.instance.getString(com.fentera.jpj.R.string.networkError), ShadowToast.getTextOfLatestToast())
    }
}
