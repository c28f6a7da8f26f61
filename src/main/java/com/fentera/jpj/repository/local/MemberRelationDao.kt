/*
 * Declares the queries on the member_relation table. Each row ties one member to a father and a
 * mother, so the same rows answer both directions. Filtering on member_guid finds a member's
 * parents, and filtering on father_guid or mother_guid finds the rows where a member is a parent.
 */
package com.fentera.jpj.repository.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fentera.jpj.repository.entity.MemberRelationDaoBean

/**
 * 成员关系：每行是成员 member_guid 与其父亲 father_guid、母亲 mother_guid。
 */
@Dao
interface MemberRelationDao {
    /** 以该成员为父或母的关系行，另一方即其配偶 */
    @Query("SELECT * FROM member_relation WHERE father_guid = :id OR mother_guid = :id")
    fun queryCouple(id: String): List<MemberRelationDaoBean>

    /** 以该成员为父或母的关系行，member_guid 即其子女 */
    @Query("SELECT * FROM member_relation WHERE father_guid = :parentId OR mother_guid = :parentId")
    fun queryChildren(parentId: String): List<MemberRelationDaoBean>

    /** 该成员作为父或母出现的关系行 */
    @Query("SELECT * FROM member_relation WHERE father_guid = :guid OR mother_guid = :guid")
    fun queryMember(guid: String): List<MemberRelationDaoBean>

    /**
     * There is no ORDER BY, so a member with several rows gets one of them in no defined order.
     */
    @Query("SELECT * FROM member_relation WHERE member_guid = :memberGuid LIMIT 1")
    fun queryFirstByMember(memberGuid: String): MemberRelationDaoBean?

    @Query("SELECT * FROM member_relation WHERE mother_guid = :mother AND father_guid = :father")
    fun queryByParents(mother: String, father: String): List<MemberRelationDaoBean>

    @Query("SELECT * FROM member_relation WHERE mother_guid = :mother")
    fun queryByMother(mother: String): List<MemberRelationDaoBean>

    @Query("SELECT * FROM member_relation WHERE father_guid = :father")
    fun queryByFather(father: String): List<MemberRelationDaoBean>

    /** 该成员作为子女的关系行，即其父母 */
    @Query("SELECT * FROM member_relation WHERE member_guid = :childId")
    fun queryByChild(childId: String): List<MemberRelationDaoBean>

    /**
     * Loads every relation row of one genealogy, whichever parent or child it names.
     */
    @Query("SELECT * FROM member_relation WHERE genealogy_guid = :genealogyGuid")
    fun queryByGenealogy(genealogyGuid: String): List<MemberRelationDaoBean>

    /**
     * An incoming row that conflicts with a stored one on a unique key replaces the stored row
     * whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(relations: List<MemberRelationDaoBean>)

    @Query("DELETE FROM member_relation")
    fun deleteAll()
}
