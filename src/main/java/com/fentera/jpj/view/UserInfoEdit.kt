package com.fentera.jpj.view

import android.app.Activity
import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.local.UserStore
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.hjq.toast.ToastUtils

/**
 * Sends the changed fields of the current user (change carries the guid and only those fields).
 * On success the same change is applied to the user in memory and in the database, and the page
 * closes.
 */
internal fun saveUserInfo(activity: Activity, change: UserDaoBean, apply: (UserDaoBean) -> Unit) {
    Net.instance.updateUserInfo(change, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<UserDaoBean>>(isShowWait = true) {
        override fun success(result: ResultBean<UserDaoBean>?) {
            super.success(result)
            App.instance.currentUser()?.let {
                apply(it)
                UserStore.save(it)
            }
            ToastUtils.show("修改成功")
            activity.finish()
        }
    }, activity = activity))
}
