/*
 * Declares the app's local SQLite database through Room. The annotation lists the six entity
 * classes whose tables it holds and the schema version, and each abstract property hands out the
 * DAO for one of those tables.
 */
package com.fentera.jpj.repository.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fentera.jpj.module.user_list.FriendData
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.MemberRelationDaoBean
import com.fentera.jpj.repository.entity.SearchHistoryDaoBean
import com.fentera.jpj.repository.entity.UserDaoBean

/**
 * 本地数据库：登录过的用户、家谱、成员、成员关系、搜索历史和好友。
 * 实现类为 [AppDatabase_Impl]，各表的 DAO 实现为同包下的 XxxDaoImpl。
 */
@Database(
    entities = [UserDaoBean::class, GenealogyDaoBean::class, MemberDaoBean::class,
        SearchHistoryDaoBean::class, MemberRelationDaoBean::class, FriendData::class],
    version = 15
)
/**
 * Room checks this version against the schema stored on the device, so any change to a listed
 * entity's columns needs a higher version and a migration.
 */
abstract class AppDatabase : RoomDatabase() {
    /** users */
    abstract val userDao: UserDao

    /** genealogy */
    abstract val genealogyDao: GenealogyDao

    /** member */
    abstract val memberDao: MemberDao

    /** search_history */
    abstract val searchHistoryDao: SearchHistoryDao

    /** member_relation */
    abstract val memberRelationDao: MemberRelationDao

    /** friends */
    abstract val friendDao: FriendDao
}
