/*
 * Declares the queries on the genealogy table, where a row is looked up, replaced or deleted by
 * its guid.
 */
package com.fentera.jpj.repository.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fentera.jpj.repository.entity.GenealogyDaoBean

/**
 * 家谱列表，is_current_display = 1 的是当前显示（默认）的家谱。
 */
@Dao
interface GenealogyDao {
    @Query("SELECT * FROM genealogy WHERE guid = :guid")
    fun findByGuid(guid: String): GenealogyDaoBean?

    @Query("SELECT * FROM genealogy WHERE is_current_display = 1 LIMIT 1")
    fun queryDefault(): GenealogyDaoBean?

    @Query("SELECT COUNT(*) FROM genealogy")
    fun count(): Int

    /**
     * Returns all rows in no guaranteed order, because the query has no ORDER BY.
     */
    @Query("SELECT * FROM genealogy")
    fun queryAll(): List<GenealogyDaoBean>?

    /** 再次保存的家谱整行替换 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(genealogies: List<GenealogyDaoBean>)

    /**
     * Changes only the row whose guid equals the bean's; a bean whose guid is not stored changes
     * nothing.
     */
    @Update
    fun update(genealogy: GenealogyDaoBean)

    @Query("DELETE FROM genealogy")
    fun deleteAll()

    @Query("DELETE FROM genealogy WHERE guid = :guid")
    fun deleteByGuid(guid: String)

    /**
     * Call this before setDefault. The two run as separate statements, and clearing first leaves
     * at most the one chosen guid flagged.
     */
    @Query("UPDATE genealogy SET is_current_display = 0")
    fun clearDefault()

    @Query("UPDATE genealogy SET is_current_display = 1 WHERE guid = :guid")
    fun setDefault(guid: String)
}
