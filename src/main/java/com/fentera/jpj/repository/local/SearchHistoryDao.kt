/*
 * Room DAO for saved search terms: reads all entries newest date first and inserts with
 * conflicting rows replaced.
 */
package com.fentera.jpj.repository.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fentera.jpj.repository.entity.SearchHistoryDaoBean

/**
 * 搜索历史，最近搜索的在前。
 */
@Dao
interface SearchHistoryDao {
    @Query("SELECT * FROM search_history ORDER BY date DESC")
    fun queryAll(): List<SearchHistoryDaoBean>?

    /** 再次搜索同一词时只更新其时间 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(history: SearchHistoryDaoBean)
}
