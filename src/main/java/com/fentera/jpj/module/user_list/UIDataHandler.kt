/*
 * Prepares data for the user-list screens and sends friend requests to the server. Genealogy
 * members go from GenealogyHandler through GroupCallback, which adds relation subtitles and uses
 * RelationFactory to group them into one TitleData section per generation. Friend lists are read
 * from the local database, then refreshed from the server and saved back. Accept, confirm and
 * reject actions each send a FriendData that carries only a guid and a state.
 */
package com.fentera.jpj.module.user_list

import android.app.Activity
import android.content.DialogInterface
import android.util.SparseArray
import androidx.appcompat.app.AlertDialog

import com.fentera.jpj.base.App
import com.fentera.jpj.module.genealogy.work.RelationFactory
import com.fentera.jpj.module.home.genealogy.GenealogyHandler
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.GenealogyInfo
import com.taldavex.model.GenealogyPerson

import retrofit2.Callback

object UIDataHandler {
    /**
     * Builds a new FriendData with only guid and state set and every other field left at its
     * default, then sends it through updateFriend.
     */
    private fun sendFriendState(state: Int, friend: FriendData, callback: Callback<ResultBean<Any>>) {
        Net.instance.updateFriend(
                FriendData(
                        guid = friend.guid,
                        state = state
                ), callback)
    }

    const val MODE_SINGLE = 1
    const val MODE_MULTI = 2

    /**
     * These codes go into the state field of the request.
     */
    const val STATE_ADD = 1
    const val STATE_REJECT = 2
    const val STATE_DELETE = 3

    fun loadGenealogyGroups(callback: DataCallback<List<MultiItemEntity>>) {
        val groupCallback = GroupCallback(callback)
        GenealogyHandler.fetchCurrentGenealogy(groupCallback)
    }

    class GroupCallback(private val callback: DataCallback<List<MultiItemEntity>>) : DataCallback<GenealogyInfo> {
        override fun onResult(t: GenealogyInfo?) {
            // A missing genealogy or one with no members yields null, not an empty list.
            if (t == null || t.members.isEmpty()) {
                callback.onResult(null)
                return
            }

            val result = arrayListOf<MultiItemEntity>()
            // With no relations there are no generations to compute, so all members go into a
            // single 第1代 section with a placeholder subtitle.
            if (t.relations.isEmpty()) {
                val title = TitleData("第1代")
                t.members.forEach {
                    title.addSubItem(FriendData(
                            guid = it.guid,
                            name = it.name,
                            surname = it.surname,
                            sex = it.sex,
                            thumb = it.image,
                            subTitle ="还没有添加关系哦",
                            dead = it.isDead
                    ))
                }
                result.add(title)
                callback.onResult(result)
                return
            }


            // Members are indexed by guid so relation entries can reach them; if guids repeat, the
            // last member wins.
            val memberCache = HashMap<String, MemberDaoBean>()
            t.members.forEach {
                memberCache[it.guid] = it
            }

            // describe each member by its parents, and parents by each other, unless already described
            t.relations.forEach {
                // Subtitles are written onto the shared MemberDaoBean objects, and each check
                // needs a null subtitle, so the first text set always stays. A child with both
                // parents gets the joint text. A parent who was already described as a child keeps
                // that text instead of the partner text.
                val member = memberCache[it.memberGuid]
                val father = memberCache[it.fatherGuid]
                val mother = memberCache[it.motherGuid]

                if (father != null && mother != null && member != null && member.relationSubTitle == null) {
                    member.relationSubTitle = "${father.fullName} 与 ${mother.fullName}的子女"
                }

                if (father != null && member != null && member.relationSubTitle == null) {
                    member.relationSubTitle = "${father.fullName}的子女"
                }

                if (mother != null && member != null && member.relationSubTitle == null) {
                    member.relationSubTitle = "${mother.fullName}的子女"
                }

                if (mother != null && father != null) {
                    if (mother.relationSubTitle == null) {
                        mother.relationSubTitle = "${father.fullName}的伴侣"
                    }

                    if (father.relationSubTitle == null) {
                        father.relationSubTitle = "${mother.fullName}的伴侣"
                    }
                }

            }

            // The sections are built inside this callback, which appends them to result.
            RelationFactory.buildNodes(null, t, object : DataCallback<SparseArray<MutableList<GenealogyPerson>>> {
                override fun onResult(data: SparseArray<MutableList<GenealogyPerson>>?) {
                    if (data == null) {
                        callback.onResult(null)
                        return
                    }

                    // Section labels come from the position i, not from the generation key, and an
                    // empty generation still uses up a number. Lists of sizes 3, 0 and 2 give the
                    // sections 第1代 and 第3代.
                    for (i in 0 until data.size()) {
                        val gen = data[data.keyAt(i)]
                        if (gen.size == 0) continue

                        val title = TitleData("第${i + 1}代")

                        gen.forEach { member ->
                            memberCache[member.id]?.let {
                                title.addSubItem(FriendData(
                                        guid = it.guid,
                                        name = it.name,
                                        surname = it.surname,
                                        sex = it.sex,
                                        thumb = it.image,
                                        subTitle = it.relationSubTitle,
                                        dead = it.isDead
                                ))
                            }
                        }

                        result.add(title)
                    }
                }
            })

            // result is passed on as soon as buildNodes returns, so it holds the sections only if
            // the callback above has already run by then.
            callback.onResult(result)

        }
    }

    /**
     * 获取好友列表
     *
     * @param adapter 列表
     */
    fun loadFriendList(adapter: FriendListAdapter? = null, callback: ((List<FriendData>) -> Unit)? = null)  {
        val action = FetchFriendsAction(callback)
        App.instance.dbRepository().loadFriends(
                FetchFriendsCallback(action, callback)
        )
    }

    class FetchFriendsAction constructor(private val callback: ((List<FriendData>) -> Unit)?) : () -> Unit {
        override fun invoke() {
            load()
        }

        fun load() {
            // Null server data is saved and reported as an empty list. The callback runs only
            // after saveFriends has finished.
            Net.instance.getFriends(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<FriendData>>>() {
                override fun success(result: ResultBean<List<FriendData>>?) {
                    super.success(result)
                    val list = result?.data
                    App.instance
                            .dbRepository().saveFriends(list ?: emptyList()) {
                                callback?.invoke(list ?: emptyList())
                            }
                }
            }, isApp = true))
        }
    }

    class FetchFriendsCallback constructor(private val action: FetchFriendsAction, private val callback: ((List<FriendData>) -> Unit)?) : DataCallback<List<FriendData>> {
        override fun onResult(t: List<FriendData>?) {
            // The server fetch starts before the stored list is handed to the callback, and a null
            // stored list is passed on as empty.
            action.load()
            callback?.invoke(t ?: emptyList())
        }

    }

    /**
     * Fetches and saves friends the same way as FetchFriendsAction, but reports completion to the
     * listener with the value 0 instead of the list.
     */
    fun syncFriends(listener: DataCallback<Any>) {
        Net.instance.getFriends(CallbackHandler.createCallback(SyncCallback(listener), isApp = true))
    }

    class SyncCallback(private val listener: DataCallback<Any>) : DataCallbackImp<ResultBean<List<FriendData>>>() {
        override fun success(result: ResultBean<List<FriendData>>?) {
            super.success(result)
            val list = result?.data
            App.instance.dbRepository()
                    .saveFriends(list ?: emptyList()) {
                        listener.onResult(0)
                    }
        }
    }

    /**
     * 同意好友
     */
    fun updateFriendState(activity: Activity?, friend: FriendData, callback: Callback<ResultBean<Any>>) {

        // The activity only acts as a guard: when it is null, no request is sent and the callback
        // is never invoked.
        activity?.let {
            sendFriendState(STATE_ADD, friend, callback)
        }


    }

    /**
     * 确认请求
     */
    fun confirmFriend(activity: Activity?, friend: FriendData, callback: Callback<ResultBean<Any>>) {
        // Uses the confirmFriend endpoint instead of updateFriend, still sending only guid and
        // STATE_ADD.
        activity?.let {
            Net.instance.confirmFriend(
                    FriendData(
                            guid = friend.guid,
                            state = STATE_ADD
                    ), callback)
        }
    }

    /**
     * 弹出操作框
     */
    fun showRejectDialog(activity: Activity?, friend: FriendData, callback: Callback<ResultBean<Any>>) {
        // Only the positive button sends the rejection. Cancelling sends nothing and leaves the
        // callback uninvoked.
        activity?.let {
            AlertDialog.Builder(it)
                    .setMessage("是否拒绝？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", RejectConfirmListener(friend, callback)).show()
        }
    }

    class RejectConfirmListener(
            private val friend: FriendData,
            private val callback: Callback<ResultBean<Any>>) :
            DialogInterface.OnClickListener {
        /**
         * which is not checked, because this listener is attached only to the positive button.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            sendFriendState(STATE_REJECT, friend,callback)
        }
    }

}
