/*
 * Entry points for genealogy data and chat, which wire a database read or server request to a
 * callback class that carries the next step. Reads prefer the local database and fall back to the
 * server when it returns nothing, and server lists are saved back into the database.
 * fetchCurrentGenealogy chains findFirstGenealogy, FirstGenealogyCallback,
 * GenealogyForwardCallback and loadGenealogyDetail. openGenealogyChat chains the database read,
 * ChatOpenCallback and a server lookup through TeamSessionCallback.
 */
package com.fentera.jpj.module.home.genealogy

import android.content.Context
import com.hjq.toast.ToastUtils
import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.netease.nim.uikit.fentera.IMHelper
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.GenealogyInfo

object GenealogyHandler {

    fun openGenealogyChat(
        genealogyGuid: String?, context: Context
        , imID: String? = null
    ) {
        // A known group number skips every lookup; without one, a guid is needed to find the
        // genealogy and its chat.
        if (!imID.isNullOrEmpty()) {
            IMHelper.startTeamSession(context, imID)
        } else if (genealogyGuid.isNullOrEmpty()) {
            ToastUtils.show("当前还没有家谱数据展示")
        } else
            App.instance.dbRepository().loadGenealogy(
                genealogyGuid
                , ChatOpenCallback(genealogyGuid, context)
            )
    }

    /**
     * Fetches the list without reporting a result to anyone; any non-null list, even an empty one,
     * is saved.
     */
    fun refreshGenealogyListInBackground() {
        Net.instance.getGenealogyList(
            CallbackHandler.createCallback(
                object :
                    DataCallbackImp<ResultBean<List<GenealogyDaoBean>>>() {

                    override fun success(result: ResultBean<List<GenealogyDaoBean>>?) {
                        super.success(result)
                        if (result?.data != null) {
                            val list = result.data!!
                            App.instance.dbRepository().saveGenealogies(list, null, true)
                        }
                    }

                }, isApp = true
            )
        )
    }

    fun requestGenealogyListFromServer(
        callback: DataCallback<List<GenealogyDaoBean>>? = null
        , callbackOfInsertDBFinished: DataCallback<Any>? = null
    ) {
        // GenealogyListSyncCallback saves a non-empty list itself and reports failures to callback
        // as null.
        Net.instance.getGenealogyList(
            CallbackHandler.createCallback(
                GenealogyListSyncCallback(callback, callbackOfInsertDBFinished, true, false)
            )
        )
    }

    fun loadGenealogyDetail(
        genealogy: GenealogyDaoBean,
        callback: DataCallback<GenealogyInfo>
    ) {
        App.instance.dbRepository().loadMembersByGenealogy(
            genealogy.guid,
            GenealogyDetailCallback(genealogy, callback)
        )
    }

    fun loadGenealogyList(callback: DataCallback<List<GenealogyDaoBean>>) {
        App.instance.dbRepository().loadGenealogies(GenealogyListCallback(callback))
    }

    fun findFirstGenealogy(callback: DataCallback<GenealogyDaoBean>) {
        App.instance.dbRepository().loadCurrentGenealogy(FirstGenealogyCallback(callback))
    }

    /**
     * 获取到第一个显示的家谱对应的数据
     */
    fun fetchCurrentGenealogy(callback: DataCallback<GenealogyInfo>) {

        // Guests get null at once, with no database or server access.
        if (App.isGuest) {
            callback.onResult(null)
            return
        }
        findFirstGenealogy(GenealogyForwardCallback(callback))
    }

    /**
     * 直接点开群聊
     */
    fun startChatForGenealogy(
        genealogyGuid: String, context: Context
    ) {
        requestGenealogyAndStartChat(genealogyGuid, context)
    }

    /**
     * 需要先请求服务器获取到创建的群聊号码，之后在启动会话
     */
    private fun requestGenealogyAndStartChat(
        genealogyGuid: String
        , context: Context
    ) {
        // The server answer supplies the group number; TeamSessionCallback saves the record and
        // opens the session only when that number is present.
        Net.instance.getGenealogy(
            genealogyGuid,
            CallbackHandler.createCallback(TeamSessionCallback(context, true))
        )
    }
}
