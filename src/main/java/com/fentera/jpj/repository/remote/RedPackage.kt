/*
 * Connects the red-packet UI kit to the app. init hands RequestRed a single RequestRedService
 * whose methods turn kit requests into Net calls, activity launches or a database read. The
 * network methods build their request with the current user from App.instance and wrap a
 * DataCallbackImp with CallbackHandler.createCallback. They then pass the unwrapped data to the
 * kit's RedCallback, or null on failure. The navigation methods start an activity from
 * App.instance.currentActivity and do nothing when it is null. Nothing here is registered until
 * init is called.
 */
package com.fentera.jpj.repository.remote

import android.content.Intent
import com.hjq.toast.ToastUtils
import com.fentera.jpj.base.App
import com.fentera.jpj.module.person.ChatMessagesActivity
import com.fentera.jpj.module.person.FriendHomePageActivity
import com.fentera.jpj.module.qr.QRDisplayActivity
import com.fentera.jpj.module.search.SearchActivity
import com.fentera.jpj.repository.entity.GroupMemberAddRequestModel
import com.fentera.jpj.repository.entity.ResultBean
import com.netease.nim.uikit.fentera.red.entity.RedPackageBean
import com.netease.nim.uikit.fentera.red.request.RedCallback
import com.netease.nim.uikit.fentera.red.request.RequestRed
import com.netease.nim.uikit.fentera.red.request.RequestRedService
import com.fentera.jpj.repository.entity.MineGoldBean

/**
 * 红包工具
 */
object RedPackage {

    /**
     * 注册红包请求服务
     */
    fun init() {
        // Each call to init builds and registers a new anonymous service object.
        RequestRed.getInstance().init(object : RequestRedService {
            override fun onSendRed(
                count: Int,
                money: Long,
                type: Int,
                acceptGuid: String?,
                content: String?,
                callback: RedCallback<RedPackageBean>?
            ) {
                // Builds the bean from the kit's arguments plus the sender's guid. money is passed
                // on as the Long the kit supplies, with no unit conversion here. With no logged-in
                // user, userGuid is null rather than throwing.
                Net.instance.sendRedPackage(
                    RedPackageBean(
                        userGuid = App.instance.currentUser()?.guid,
                        count = count,
                        money = money,
                        type = type,
                        content = content,
                        acceptGuid = acceptGuid
                    ), CallbackHandler.createCallback(
                        dataCallback = object :
                            DataCallbackImp<ResultBean<RedPackageBean>>(isShowWait = true) {
                            // Failure runs the base handling first and then gives the kit null.
                            // Success skips super and only forwards result.data, so the kit sees
                            // null only when the request failed or returned no data.
                            override fun failure(code: Int, msg: String?) {
                                super.failure(code, msg)
                                callback?.call(null)
                            }

                            override fun success(result: ResultBean<RedPackageBean>?) {
                                callback?.call(result?.data)
                            }

                        },
                        true
                    )
                )
            }

            // The balance reaches the kit as result.data.gold. A missing result, data or gold all
            // arrive as null, the same value a failure sends.
            override fun onMineGold(callback: RedCallback<Long>?) {
                Net.instance.getMineGold(CallbackHandler.createCallback(
                    dataCallback = object : DataCallbackImp<ResultBean<MineGoldBean>>() {
                        override fun failure(code: Int, msg: String?) {
                            super.failure(code, msg)
                            callback?.call(null)
                        }

                        override fun success(result: ResultBean<MineGoldBean>?) {
                            super.success(result)
                            callback?.call(result?.data?.gold)
                        }
                    }
                ))
            }

            override fun onRedDetail(redGuid: String?, callback: RedCallback<RedPackageBean>?) {
                // A null id shows a toast and returns without calling callback, so the kit gets no
                // answer for this request.
                if (redGuid == null) {
                    ToastUtils.show("没有红包id")
                    return
                }
                // Unlike the send path, this uses !!. Calling it with no current user throws
                // NullPointerException instead of sending a null userGuid.
                Net.instance.getRedPackageDetail(
                    guid = redGuid,
                    userGuid = App.instance.currentUser()!!.guid,
                    CallbackHandler.createCallback(
                        dataCallback = object :
                            DataCallbackImp<ResultBean<RedPackageBean>>(isShowWait = true) {
                            override fun failure(code: Int, msg: String?) {
                                super.failure(code, msg)
                                callback?.call(null)
                            }

                            override fun success(result: ResultBean<RedPackageBean>?) {
                                super.success(result)
                                // Before handing the bean on, this overwrites its userGuid with
                                // the current user's guid, replacing whatever the server returned.
                                // A null result or null data skips this step, and the kit gets
                                // null.
                                if (result != null) {
                                    result.data?.apply {
                                        userGuid = App.instance.currentUser()?.guid
                                    }
                                }
                                callback?.call(result?.data)
                            }
                        }
                    )
                )
            }

            override fun onRedLogDetail(redGuid: String?, callback: RedCallback<RedPackageBean>?) {
                if (redGuid == null) {
                    ToastUtils.show("没有红包id")
                    return
                }
                // Follows the same pattern as onRedDetail but fetches the log detail by red-packet
                // guid only. It sends no user guid and does not rewrite the returned bean.
                Net.instance.getRedPackageLogDetail(
                    guid = redGuid,
                    CallbackHandler.createCallback(
                        dataCallback = object :
                            DataCallbackImp<ResultBean<RedPackageBean>>(isShowWait = true) {
                            override fun failure(code: Int, msg: String?) {
                                super.failure(code, msg)
                                callback?.call(null)
                            }

                            override fun success(result: ResultBean<RedPackageBean>?) {
                                super.success(result)
                                callback?.call(result?.data)
                            }
                        }
                    )
                )
            }

            override fun onRedReceive(
                guid: String?,
                callback: RedCallback<RedPackageBean>?
            ) {
                // The current user's guid goes into userGuid for a receive as well.
                Net.instance.receiveRedPackage(RedPackageBean(guid = guid,
                    userGuid = App.instance.currentUser()?.guid
                ),
                    CallbackHandler.createCallback(
                        dataCallback = object :
                            DataCallbackImp<ResultBean<RedPackageBean>>() {
                            override fun failure(code: Int, msg: String?) {
                                super.failure(code, msg)
                                callback?.call(null)
                            }

                            override fun success(result: ResultBean<RedPackageBean>?) {
                                super.success(result)
                                // A successful call with no data still yields an empty
                                // RedPackageBean. The kit therefore gets a non-null value on every
                                // success and null only from failure.
                                callback?.call(result?.data ?: RedPackageBean())
                            }
                        },
                        true
                    )
                )
            }

            // The id goes to QRDisplayActivity as groupId. When no activity is current, the call
            // is dropped silently.
            override fun onQRcode(id: String) {
                val activity = App.instance.currentActivity
                if (activity != null) {
                    QRDisplayActivity.start(
                        activity,
                        3,
                        groupId = id
                    )
                }
            }

            override fun onChatMessages(id: String) {
                val context = App.instance.currentActivity
                // The id travels under the extra key "id", and nothing starts when no activity is
                // current. The two methods below follow the same pattern with the keys "account"
                // and "search_value".
                context?.startActivity(Intent(context, ChatMessagesActivity::class.java).apply {
                    putExtra("id", id)
                })
            }

            override fun onToUserPage(userId: String) {
                val context = App.instance.currentActivity
                context?.startActivity(Intent(context, FriendHomePageActivity::class.java).apply {
                    putExtra("account", userId)
                })
            }

            override fun onSearchAddFriend(friendId: String) {
                val context = App.instance.currentActivity
                context?.startActivity(Intent(context, SearchActivity::class.java).apply {
                    putExtra("search_value", friendId)
                })
            }

            override fun onRequestAddTeamMembers(
                teamId: String?,
                accounts: List<String>?
            ) {
                // Sends teamId as imGuid and a mutable copy of accounts; null accounts become a
                // null member list. The callback overrides nothing, so the kit gets no result
                // back.
                Net.instance
                    .addGroupMembers(GroupMemberAddRequestModel(imGuid = teamId, groupMembers = accounts?.toMutableList()),
                        CallbackHandler.createCallback(
                            dataCallback = object :
                                DataCallbackImp<ResultBean<Any>>() {}
                        )
                    )
            }

            override fun onDeleteGroup(teamId: String) {
                // Deletes the group using the current user's guid; !! throws when nobody is logged
                // in. The outcome is not reported to the kit.
                Net.instance.deleteGroup(teamId,
                    App.instance.currentUser()!!.guid,
                    CallbackHandler.createCallback(
                        dataCallback = object : DataCallbackImp<ResultBean<Any>>() {}
                    )
                )
            }

            override fun onDeleteTeamMember(teamId: String, account: String?) {
                // A null account falls back to the current user's guid. So onDeleteTeamMember("t",
                // null) removes the caller from team t, while onDeleteTeamMember("t", "a1")
                // removes member a1.
                Net.instance
                    .deleteGroupMember(teamId,
                        if (account == null) App.instance
                            .currentUser()!!.guid else account,
                        CallbackHandler.createCallback(
                            dataCallback = object : DataCallbackImp<ResultBean<Any>>() {}
                        )
                    )
            }

            override fun onDelFriend(account: String?, callback: RedCallback<Any>?) {
                // A missing account shows a toast and returns without calling callback.
                if (account == null) {
                    ToastUtils.show("缺少账号id")
                    return
                }
                Net.instance.deleteFriend(id = account,
                    CallbackHandler.createCallback(
                        dataCallback = object :
                            DataCallbackImp<ResultBean<Any>>(isShowWait = true) {
                            // Only success is overridden, and it gives the kit 1. A failure runs
                            // only the base handling, and callback is never called.
                            override fun success(result: ResultBean<Any>?) {
                                super.success(result)
                                callback?.call(1)
                            }
                        }
                    )
                )
            }

            // Reads the friend record directly through friendDao and returns its subTitle as the
            // remark. An unknown guid gives null.
            override fun getFriendRemark(guid: String): String? {
                val data = App.instance.getDatabase().friendDao.findFriend(guid)
                return data?.subTitle
            }

        })
    }
}
