/*
 * Saves a user to the app's in-memory login user first, then to the local database through
 * updateUser.
 */
package com.fentera.jpj.repository.local

import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.UserDaoBean

/**
 * 当前登录用户的保存：内存中的当前用户和本地数据库一起更新.
 */
object UserStore {

    fun save(user: UserDaoBean) {
        App.instance.updateLoginUser(user)
        App.instance.dbRepository().updateUser(user)
    }
}
