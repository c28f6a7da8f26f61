/*
 * Declares the queries on the member table. A member's genealogies are kept in one text column and
 * searched by substring.
 */
package com.fentera.jpj.repository.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fentera.jpj.repository.entity.MemberDaoBean

/**
 * 家谱成员；genealogy_guids 记着成员所在的家谱。
 */
@Dao
interface MemberDao {
    @Query("SELECT * FROM member WHERE guid = :guid")
    fun findMember(guid: String): MemberDaoBean?

    @Query("SELECT COUNT(*) FROM member")
    fun count(): Int

    /**
     * Runs the same query as count(), so both return the same number.
     */
    @Query("SELECT COUNT(*) FROM member")
    fun queryCount(): Int

    /**
     * An empty argument matches every row whose genealogy_guids is not NULL.
     */
    @Query("SELECT * FROM member WHERE genealogy_guids LIKE '%' || :genealogyGuid || '%'")
    fun queryMemberList(genealogyGuid: String): List<MemberDaoBean>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(members: List<MemberDaoBean>)

    @Query("DELETE FROM member")
    fun deleteAll()
}
