/*
 * Declares the queries on the friends table, which looks rows up by friend_guid.
 */
package com.fentera.jpj.repository.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fentera.jpj.module.user_list.FriendData

/**
 * 好友列表；remarks 列（FriendData.subTitle）是好友备注。
 */
@Dao
interface FriendDao {
    @Query("SELECT * FROM friends")
    fun getAll(): List<FriendData>

    /**
     * Returns the row for one friend guid, or null when none matches.
     */
    @Query("SELECT * FROM friends WHERE friend_guid = :userId")
    fun findFriend(userId: String): FriendData?

    @Query("SELECT COUNT(*) FROM friends")
    fun count(): Int

    /**
     * Counts the rows with this guid; 0 means the guid is not stored.
     */
    @Query("SELECT COUNT(*) FROM friends WHERE friend_guid = :userId")
    fun countFriend(userId: String): Int

    @Query("SELECT friend_guid FROM friends")
    fun queryFriendIds(): List<String>

    /**
     * REPLACE means a stored row that conflicts on a unique key is overwritten by the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(friends: List<FriendData>)

    @Query("DELETE FROM friends")
    fun deleteAll()
}
