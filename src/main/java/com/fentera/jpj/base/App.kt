/*
 * Holds process-wide state through the static instance: the activity most recently created or
 * resumed, the logged-in user read from the Room database at start, and a message-read flag.
 * onCreate sets instance, so it must run before any companion accessor is used. The IM, red-packet
 * and Flutter setup waits for privacy consent, either during onCreate or later through
 * initAfterPrivacyAgreed. updateLoginUser, refreshCurrentUser and logout all write the single
 * in-memory loginUser; refresh and logout also write the database.
 */
package com.fentera.jpj.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.room.Room
import com.fentera.jpj.callback.ActivityLifecycleCallbacksImp
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.helper.PrivacyDialogHelper
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.login_register.dialog.LoginDialog
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.local.AppDatabase
import com.fentera.jpj.repository.local.AppExecutors
import com.fentera.jpj.repository.local.DBRepository
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.repository.remote.RedPackage
import com.fentera.jpj.tool.FlutterEngineCacheHelper
import com.hjq.toast.ToastUtils
import com.netease.nim.uikit.fentera.IMHelper
import com.netease.nim.uikit.impl.cache.TeamDataCache
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo

/**
 * 应用对象：当前界面、当前登录用户、本地数据库，以及需要登录的操作的拦截。
 */
class App : Application() {

    companion object {
        @JvmStatic
        lateinit var instance: App
            private set

        /** 未登录（游客） */
        @JvmStatic
        val isGuest: Boolean
            get() = instance.currentUser() == null

        /** 姓和名都已填写 */
        @JvmStatic
        val isUserInfoComplete: Boolean
            get() = instance.currentUser()?.let { !it.surname.isNullOrEmpty() && !it.name.isNullOrEmpty() } ?: false

        /**
         * 游客时弹出登录框并返回 true，调用方随即放弃需要登录的操作。
         */
        @JvmStatic
        fun shouldBlockAction(): Boolean {
            if (!isGuest) return false
            // If no activity is tracked, no dialog appears, but true is still returned and the
            // action is still blocked.
            instance.currentActivity?.let { LoginDialog.show(it) }
            return true
        }

        @JvmStatic
        fun messageState(): MessageState = instance.messageState
    }

    /** 我的消息：进入消息页即视为已读 */
    class MessageState {
        var hasUnread = false

        fun markRead() {
            hasUnread = false
        }
    }

    val messageState = MessageState()

    var currentActivity: Activity? = null
        private set

    val executors = AppExecutors()

    private lateinit var database: AppDatabase

    private var loginUser: UserDaoBean? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        ToastUtils.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksImp() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                // This clears only when the destroyed activity is the tracked one, so finishing
                // some other activity keeps the current reference.
                if (currentActivity == activity) currentActivity = null
            }
        })
        // Main-thread queries are allowed because queryCurrent below runs synchronously inside
        // onCreate.
        database = Room.databaseBuilder(this, AppDatabase::class.java, "jpj.db")
            .allowMainThreadQueries()
            .build()
        // The stored user that the DAO reports as current becomes loginUser; null means the app
        // starts as a guest.
        loginUser = database.userDao.queryCurrent()
        if (PrivacyDialogHelper.isAgreed()) {
            initAfterPrivacyAgreed()
        }
    }

    /**
     * 用户同意隐私协议后才初始化第三方 SDK。
     */
    fun initAfterPrivacyAgreed() {
        // The IM login info is built only when a stored user has an IM token; otherwise
        // IMHelper.init receives null.
        IMHelper.init(this, loginUser?.let { u -> u.imToken?.let { LoginInfo(u.guid, it) } }, MainActivity::class.java)
        IMHelper.initUIKit(this, null)
        RedPackage.init()
        // 账号在别处登录（被踢下线）：与登录失效一样退出登录并弹出登录框
        IMHelper.configOnlyOneLogin { _, _ ->
            logout()
            // currentActivity is left untouched by logout, so the dialog opens over the screen the
            // user was on.
            currentActivity?.let { LoginDialog.show(it) }
        }
        FlutterEngineCacheHelper.getInstance().initEngine()
    }

    fun getDatabase(): AppDatabase = database

    /**
     * Each call passes the same database and executors to DBRepository.getInstance.
     */
    fun dbRepository(): DBRepository = DBRepository.getInstance(database, executors)

    fun currentUser(): UserDaoBean? = loginUser

    /** 登录成功或资料刷新后更新内存中的当前用户；云信令牌变了才重新登录云信 */
    fun updateLoginUser(user: UserDaoBean?) {
        // The tokens are compared before the assignment. For example, a refresh that keeps the
        // same token skips the IM login, while going from no user to a user with a token triggers
        // it. Passing null only clears the user and does not log IM out here.
        val imChanged = user?.imToken != loginUser?.imToken
        loginUser = user
        // The IM login waits for consent, because IMHelper is initialised only in
        // initAfterPrivacyAgreed.
        if (imChanged && PrivacyDialogHelper.isAgreed()) {
            user?.imToken?.let { NIMClient.getService(AuthService::class.java).login(LoginInfo(user.guid, it)) }
        }
    }

    /**
     * 从服务器重取当前用户资料，保留本地的令牌和登录标记。
     */
    fun refreshCurrentUser(callback: DataCallback<Any>? = null) {
        // current is captured so the reply can be checked against the same user who was logged in
        // when the request started.
        val current = loginUser
        if (current == null) {
            // With no user, the callback still fires with null, so callers can always continue.
            callback?.onResult(null)
            return
        }
        Net.instance.getUserInfo(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<UserDaoBean?>>(isShowErrMsg = false) {
            override fun success(result: ResultBean<UserDaoBean?>?) {
                super.success(result)
                // An answer that arrives after a logout (a kick-out, a 401) does not log the user back in.
                result?.data?.takeIf { it.guid == current.guid && loginUser?.guid == current.guid }?.let { fresh ->
                    fresh.authenticate = current.authenticate
                    // authenticate is carried over from the local copy, and the fresh record is
                    // marked as the current login before it replaces the database row and
                    // loginUser.
                    fresh.currentLoginUser = 1
                    dbRepository().updateUser(fresh)
                    loginUser = fresh
                }
                // The callback fires with null on success, whether or not the data was applied,
                // and on failure as well.
                callback?.onResult(null)
            }

            override fun failure(code: Int, msg: String?) {
                super.failure(code, msg)
                callback?.onResult(null)
            }
        }, isApp = true))
    }

    /** 非会员（从未开通或已过期）在“我的”页提示充值 */
    fun checkRecharge(): Boolean = loginUser?.isVip == false

    /** 重建云信群组缓存（群成员变化后） */
    fun refreshTeams() {
        TeamDataCache.getInstance().buildCache()
    }

    /**
     * 退出登录：本地用户不再是当前登录用户（账号和令牌留在本地，供登录页的账号列表选用）。
     */
    fun logout() {
        loginUser?.let {
            it.currentLoginUser = 0
            database.userDao.update(it)
        }
        loginUser = null
        // IM is logged out only after consent, because IMHelper is initialised only after consent.
        if (PrivacyDialogHelper.isAgreed()) {
            IMHelper.logout()
        }
    }
}
