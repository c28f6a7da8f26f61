package com.fentera.jpj.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.room.Room
import com.fentera.jpj.callback.ActivityLifecycleCallbacksImp
import com.fentera.jpj.helper.PrivacyDialogHelper
import com.fentera.jpj.module.login_register.dialog.LoginDialog
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.local.AppDatabase
import com.fentera.jpj.repository.local.AppExecutors
import com.fentera.jpj.repository.local.DBRepository
import com.hjq.toast.ToastUtils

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
            instance.currentActivity?.let { LoginDialog.show3(it) }
            return true
        }
    }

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
                if (currentActivity == activity) currentActivity = null
            }
        })
        database = Room.databaseBuilder(this, AppDatabase::class.java, "jpj.db")
            .allowMainThreadQueries()
            .build()
        loginUser = database.userDao.queryCurrent()
        if (PrivacyDialogHelper.isAgreed()) {
            initAfterPrivacyAgreed()
        }
    }

    /**
     * 用户同意隐私协议后才初始化第三方 SDK。
     */
    fun initAfterPrivacyAgreed() {
    }

    fun getDatabase(): AppDatabase = database

    fun dbRepository(): DBRepository = DBRepository.getInstance(database, executors)

    fun currentUser(): UserDaoBean? = loginUser

    /** 登录成功或资料刷新后更新内存中的当前用户 */
    fun updateLoginUser(user: UserDaoBean?) {
        loginUser = user
    }

    /**
     * 退出登录：本地用户不再是当前登录用户，其令牌也被清除。
     */
    fun logout() {
        loginUser?.let {
            it.currentLoginUser = 0
            it.authenticate = null
            database.userDao.update(it)
        }
        loginUser = null
    }
}
