/*
 * Room DAO for the users table: reads every user or the one flagged current, inserts with
 * replace-on-conflict, updates, and deletes one user or all of them.
 */
package com.fentera.jpj.repository.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fentera.jpj.repository.entity.UserDaoBean

/**
 * 登录过的用户（登录页的账号列表），其中 is_current_login_user = 1 的是当前登录用户。
 */
@Dao
interface UserDao {
    @Query("SELECT * FROM users")
    fun queryAll(): List<UserDaoBean>?

    @Query("SELECT * FROM users WHERE is_current_login_user = 1 LIMIT 1")
    fun queryCurrent(): UserDaoBean?

    /** 同一 guid 的用户已存在时整行替换 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: UserDaoBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg users: UserDaoBean)

    /**
     * Room matches the stored row by primary key; a user with no stored row changes nothing.
     */
    @Update
    fun update(user: UserDaoBean)

    /**
     * Removes every saved account, including the current one.
     */
    @Query("DELETE FROM users")
    fun deleteAll()

    /** 登录页的账号列表里删掉的账号 */
    @Query("DELETE FROM users WHERE guid = :guid")
    fun delete(guid: String)
}
