/*
 * Wraps the local database in one shared repository. Most methods queue a DAO query or write on
 * the disk-IO executor. Those that take a callback then hand the result to the main-thread
 * executor. The friend lookups getFriendName, getFriendCount, getFriendIds and isFriend instead
 * query on the caller's thread and return the value directly. Member and relation reads first
 * fetch relation rows, then look up each referenced guid with memberDao.findMember, so a guid with
 * no member row is skipped, kept as null or thrown on, depending on the method.
 */
package com.fentera.jpj.repository.local

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.module.user_list.FriendData
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.MemberRelationDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.SearchHistoryDaoBean
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net

/**
 * 数据仓库
 */

class DBRepository private constructor(
        private val database: AppDatabase,
        private val executors: AppExecutors) {

    companion object {

        /**
         * Set by the first call to getInstance. Later calls return this instance and ignore the
         * database and executors they pass.
         */
        private var instance: DBRepository? = null

        fun getInstance(database: AppDatabase, executors: AppExecutors): DBRepository {
            // The unlocked check skips locking once the instance exists. The second check inside
            // synchronized stops two racing first callers from each building their own instance.
            return instance ?: synchronized(DBRepository::class.java) {
                instance ?: DBRepository(database, executors).also {
                    instance = it
                }
            }
        }
    }

    /**
     * The server call's response is ignored and not awaited. The caller's callback fires, with
     * null, only after the local default is switched and members and relations are wiped.
     */
    fun setDefaultGenealogy(guid: String, callback: DataCallback<Any>) {
        Net.instance.setDefaultGenealogy(guid, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {}))
        //数据初始化标志
        GenealogyFragment.refreshPending = true
        executors.diskIO.execute {
            // Clearing before setting leaves only the given guid flagged, as far as these two DAO
            // calls go, and never two defaults at once.
            database.genealogyDao.clearDefault()
            database.genealogyDao.setDefault(guid)
            // This queues a second disk-IO task from inside the current one, so the wipe runs
            // after the default switch has finished.
            clearMembersAndRelations(callback)
        }
    }

    /**
     * 加载用户列表
     */
    fun loadUsers(callback: DataCallback<List<UserDaoBean>>) {
        executors.diskIO.execute {
            // A null result from queryAll reaches the callback as null, not as an empty list.
            val list = database.userDao.queryAll()?.toList()
            executors.mainThread.execute { callback.onResult(list) }
        }
    }

    /**
     * 加载当前用户的信息
     */
    fun loadCurrentUser(callback: DataCallback<UserDaoBean>) {
        executors.diskIO.execute {
            val user = database.userDao.queryCurrent()
            executors.mainThread.execute { callback.onResult(user) }
        }
    }

    /**
     * 加载最后一次进入app所选中的结构
     */
    fun loadGenealogy(guid: String, callback: DataCallback<GenealogyDaoBean>) {
        executors.diskIO.execute {
            val genealogy = database.genealogyDao.findByGuid(guid)
            executors.mainThread.execute { callback.onResult(genealogy) }
        }
    }

    /**
     * 加载当前用户的默认家谱
     */
    fun loadCurrentGenealogy(callback: DataCallback<GenealogyDaoBean>) {
        executors.diskIO.execute {
            val genealogy = database.genealogyDao.queryDefault()
            executors.mainThread.execute { callback.onResult(genealogy) }
        }
    }

    /**
     * 统计家谱数量
     */
    fun countGenealogies(callback: DataCallback<Int>) {
        executors.diskIO.execute {
            val count = database.genealogyDao.count()
            executors.mainThread.execute { callback.onResult(count) }
        }
    }


    /**
     * 加载成员信息
     */
    fun loadMember(memberId: String, callback: DataCallback<MemberDaoBean>) {
        executors.diskIO.execute {
            val member = database.memberDao.findMember(memberId)
            executors.mainThread.execute { callback.onResult(member) }
        }
    }

    /**
     * 统计成员数量
     */
    fun countMembers(callback: DataCallback<Int>) {
        executors.diskIO.execute {
            val count = database.memberDao.count()
            executors.mainThread.execute { callback.onResult(count) }
        }
    }

    /**
     * Spouses are the other parent in each couple relation. For member A with relations (A,B) and
     * (A,C), the set becomes {A,B,C}, and removing A leaves {B,C}. The set also drops duplicates
     * when the same pair appears twice.
     */
    fun loadCoupleMembers(memberId: String, callback: DataCallback<List<MemberDaoBean>>) {
        executors.diskIO.execute {
            val couple = mutableListOf<MemberDaoBean>()
            val relations = database.memberRelationDao.queryCouple(memberId)
            val spouseIds = mutableSetOf<String>()
            relations.forEach {
                it.fatherGuid?.let { spouseIds.add(it) }
                it.motherGuid?.let { spouseIds.add(it) }
            }
            spouseIds.remove(memberId)
            // Ids with no member row are skipped, so the list can be shorter than the id set.
            spouseIds.forEach { database.memberDao.findMember(it)?.apply { couple.add(this) } }
            executors.mainThread.execute { callback.onResult(couple) }
        }
    }

    fun loadChildren(parentId: String, callback: DataCallback<List<MemberDaoBean>>) {
        executors.diskIO.execute {
            val children = mutableListOf<MemberDaoBean>()
            val relations = database.memberRelationDao.queryChildren(parentId)
            // A relation with a null memberGuid throws here. The task then ends without calling
            // the callback.
            relations.forEach { it -> database.memberDao.findMember(it.memberGuid!!)?.let { children.add(it) } }
            executors.mainThread.execute { callback.onResult(children) }
        }
    }

    fun loadHistories(callback: DataCallback<List<SearchHistoryDaoBean>>) {
        executors.diskIO.execute {
            val list = database.searchHistoryDao.queryAll()
            executors.mainThread.execute { callback.onResult(list) }
        }
    }

    fun loadGenealogies(callback: DataCallback<List<GenealogyDaoBean>>) {
        executors.diskIO.execute {
            val list = database.genealogyDao.queryAll()?.toList()
            executors.mainThread.execute { callback.onResult(list) }
        }
    }

    fun loadFriends(callback: DataCallback<List<FriendData>>) {
        executors.diskIO.execute {
            val list = database.friendDao.getAll()
            executors.mainThread.execute { callback.onResult(list) }
        }
    }

    /**
     * Runs synchronously on the caller's thread. A null id and an unknown friend both give an
     * empty string.
     */
    fun getFriendName(userId: String?): String {
        if (userId == null) {
            return ""
        }
        return database.friendDao.findFriend(userId)?.fullName ?: ""
    }

    /**
     * Synchronous, like getFriendIds and isFriend, so the caller chooses the thread.
     */
    fun getFriendCount(): Int {
        return database.friendDao.count()
    }


    fun getFriendIds(): List<String> {
        return database.friendDao.queryFriendIds()
    }

    /**
     * Fire and forget, with no callback. The users and search_history tables are not cleared
     * here.
     */
    fun clearAll() {
        // Deletes the four tables one after another in a single disk-IO task.
        executors.diskIO.execute {
            database.genealogyDao.deleteAll()
            database.memberDao.deleteAll()
            database.memberRelationDao.deleteAll()
            database.friendDao.deleteAll()
        }
    }

    fun clearMembersAndRelations(callback: DataCallback<Any>) {
        executors.diskIO.execute {
            database.memberDao.deleteAll()
            database.memberRelationDao.deleteAll()
            // Called with null only after both tables are emptied.
            executors.mainThread.execute { callback.onResult(null) }
        }
    }

    fun clearFriends(callback: DataCallback<Any>? = null) {
        executors.diskIO.execute {
            database.friendDao.deleteAll()
            // With no callback given, the delete still runs and nothing is notified.
            executors.mainThread.execute { callback?.onResult(null) }
        }
    }

    /**
     * 清空用户
     */
    fun clearUsers() {
        executors.diskIO.execute { database.userDao.deleteAll() }
    }

    /**
     * 添加用户
     */
    fun insertUser(user: UserDaoBean) {
        // Fire-and-forget writes like this one give no signal when they finish. A read queued
        // later sees the change only if the executor runs tasks in order.
        executors.diskIO.execute { database.userDao.insert(user) }
    }

    /**
     * 删除用户
     */
    fun deleteUser(user: UserDaoBean) {
        executors.diskIO.execute { database.userDao.delete(user.guid) }
    }

    /**
     * 更新家谱
     */
    fun updateGenealogy(genealogyDaoBean: GenealogyDaoBean) {
        executors.diskIO.execute { database.genealogyDao.update(genealogyDaoBean) }
    }

    /**
     * 更新用户
     */
    fun updateUser(user: UserDaoBean) {
        executors.diskIO.execute { database.userDao.update(user) }
    }

    /**
     * 添加用户列表
     */
    fun saveUsers(vararg users: UserDaoBean) {
        executors.diskIO.execute { database.userDao.insertAll(*users) }
    }

    fun saveMembers(members: List<MemberDaoBean>) {
        executors.diskIO.execute {
            database.memberDao.insertAll(members)
        }
    }

    fun isFriend(userId: String?): Boolean {
        userId ?: return false
        return database.friendDao.countFriend(userId) > 0
    }


    /**
     * Merges stored state into the incoming rows before writing them. The incoming objects
     * themselves are changed.
     */
    fun saveGenealogies(genealogies: List<GenealogyDaoBean>, callback: DataCallback<Any>? = null, clearBefore: Boolean = false) {
        executors.diskIO.execute {
            //先备份一份家谱所对应的成员列表中心成员信息
            val array = database.genealogyDao.queryAll()
            // A stored center-member guid is copied onto the incoming row with the same guid only
            // when the incoming row has none. For example, stored g1 with center m5 and incoming
            // g1 with null gives incoming g1 center m5. An incoming non-null value is kept.
            if (!array.isNullOrEmpty()) {
                array.filter { it.ownCenterMemberGuid != null }.forEach { stored ->
                    genealogies.forEach { incoming ->
                        if (incoming.guid == stored.guid && incoming.ownCenterMemberGuid == null) {
                            incoming.ownCenterMemberGuid = stored.ownCenterMemberGuid
                        }
                    }
                }
            }

            //如果没有默认的家谱，则沿用本地的默认家谱，否则设置第一个为默认家谱
            if (genealogies.none { it.currentDisplay == 1 }) {
                // let returns Unit, so the elvis branch runs only when no local default exists.
                // Then the first incoming row is marked, and an empty list marks nothing. If a
                // local default exists but no incoming guid matches it, no row is marked.
                database.genealogyDao.queryDefault()?.let { d ->
                    genealogies.forEach { g -> if (g.guid == d.guid) g.currentDisplay = 1 }
                } ?: genealogies.let { g ->
                    if (g.isNotEmpty()) g[0].currentDisplay = 1
                }
            }

            // Deleting comes after both stored reads above, so the backup and the local default
            // are still readable when clearBefore is true.
            if (clearBefore) {
                database.genealogyDao.deleteAll()
            }

            database.genealogyDao.insertAll(genealogies)
            // The callback is optional and receives null after the insert.
            executors.mainThread.execute { callback?.onResult(null) }
        }
    }

    /**
     * 删除家谱
     */
    fun deleteGenealogy(genealogyGuid: String) {
        executors.diskIO.execute {
            database.genealogyDao.deleteByGuid(genealogyGuid)
        }
    }

    /**
     * 获取家谱中的成员列表
     */
    fun loadMembersByGenealogy(genealogyGuid: String, callback: DataCallback<List<MemberDaoBean>>) {
        executors.diskIO.execute {
            val members = database.memberDao.queryMemberList(genealogyGuid)
            executors.mainThread.execute { callback.onResult(members) }
        }
    }

    /**
     * Collects every parent guid other than guid itself from guid's relations. Duplicates are kept
     * because this is a list, not a set.
     */
    fun loadMembersByRelation(guid: String, callback: DataCallback<List<MemberDaoBean?>>) {
        executors.diskIO.execute {
            val relations = database.memberRelationDao.queryMember(guid)
            val memberIds = mutableListOf<String>()
            relations.forEach {
                listOf(it.fatherGuid, it.motherGuid).forEach { id ->
                    if (id != null && id != guid) {
                        memberIds.add(id)
                    }
                }
            }
            val result = mutableListOf<MemberDaoBean?>()
            for (id in memberIds) {
                // A missing member is added as null, so the result has one entry per collected id.
                // Relations (P,Q) and (P,R) for guid P give [Q,R].
                result.add(database.memberDao.findMember(id))
            }
            executors.mainThread.execute { callback.onResult(result) }
        }
    }


    fun touchMember(memberGuid: String) {

    }


    /**
     * 获取成员数量
     */
    fun loadMemberCount(callback: DataCallback<Int>) {
        executors.diskIO.execute {
            val count = database.memberDao.queryCount()
            executors.mainThread.execute { callback.onResult(count) }
        }
    }

    /**
     * 获取关系人列表
     */
    fun loadMemberRelatives(memberGuid: String, callback: DataCallback<List<MemberDaoBean>>) {
        // Finds siblings through the member's first relation: rows sharing both parents, or only
        // the mother, or only the father. Those rows include the member's own relation, so the
        // member is returned too.
        executors.diskIO.execute {
            val firstRelation = database.memberRelationDao.queryFirstByMember(memberGuid)
            if (firstRelation == null) {
                // With no relation row, the callback gets an empty list. return@execute leaves the
                // task so the lookup below is skipped.
                executors.mainThread.execute { callback.onResult(listOf()) }
                return@execute
            }
            val mother = firstRelation.motherGuid
            val father = firstRelation.fatherGuid
            val relations = when {
                // isNullOrEmpty treats an empty guid as absent, so a relation with an empty father
                // falls through to the mother-only query.
                !mother.isNullOrEmpty() && !father.isNullOrEmpty() -> {
                    database.memberRelationDao.queryByParents(mother, father)
                }
                !mother.isNullOrEmpty() -> {
                    database.memberRelationDao.queryByMother(mother)
                }
                !father.isNullOrEmpty() -> {
                    database.memberRelationDao.queryByFather(father)
                }
                else -> listOf()
            }
            val ids = relations.map { it.memberGuid }.filter { !it.isNullOrEmpty() }
            val members = mutableListOf<MemberDaoBean>()
            // Both !! operators throw if an id is null or has no member row. The task then ends
            // without calling the callback.
            ids.forEach { members.add(database.memberDao.findMember(it!!)!!) }
            executors.mainThread.execute { callback.onResult(members) }
        }
    }


    /**
     * Gives one (father, mother) pair per relation where the child appears. Either side is null
     * when its guid is null or no member row matches.
     */
    fun loadParentCouples(childId: String, callback: DataCallback<List<Pair<MemberDaoBean?, MemberDaoBean?>>>) {
        executors.diskIO.execute {
            val couples = mutableListOf<Pair<MemberDaoBean?, MemberDaoBean?>>()
            val relations = database.memberRelationDao.queryByChild(childId)
            for (it in relations) {
                val parents = Pair(it.fatherGuid?.let { f -> database.memberDao.findMember(f) }, it.motherGuid?.let { m -> database.memberDao.findMember(m) })
                couples.add(parents)
            }
            executors.mainThread.execute { callback.onResult(couples) }
        }
    }

    fun insertHistory(history: SearchHistoryDaoBean) {
        executors.diskIO.execute {
            database.searchHistoryDao.insert(history)
        }
    }

    /**
     * 获取家谱中的成员关系
     */
    fun loadMemberRelations(genealogyGuid: String, callback: DataCallback<List<MemberRelationDaoBean>>) {
        executors.diskIO.execute {
            val relations = database.memberRelationDao.queryByGenealogy(genealogyGuid)
            executors.mainThread.execute { callback.onResult(relations) }
        }
    }

    /**
     * Replaces the whole friend table rather than merging. The callback runs on the main thread
     * after the insert.
     */
    fun saveFriends(friends: List<FriendData>, callback: () -> Unit) {
        executors.diskIO.execute {
            database.friendDao.deleteAll()
            database.friendDao.insertAll(friends)
            executors.mainThread.execute(callback)
        }
    }

    /**
     * 保存成员关系
     */
    fun saveMemberRelations(memberRelations: List<MemberRelationDaoBean>) {
        // Appends or inserts relations with no callback. Existing rows are not cleared first;
        // clearMembersAndRelations does that separately.
        executors.diskIO.execute {
            database.memberRelationDao.insertAll(memberRelations)
        }
    }
}
