/*
 * Opens a team chat from a server genealogy response, caching the record in the database first;
 * responses lacking data or a group number open nothing.
 */
package com.fentera.jpj.module.home.genealogy

import android.content.Context
import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.netease.nim.uikit.fentera.IMHelper

class TeamSessionCallback(private val context: Context, autoNotifyFailed: Boolean) :
    DataCallbackImp<ResultBean<GenealogyDaoBean>>(isShowErrMsg = autoNotifyFailed) {

    override fun success(result: ResultBean<GenealogyDaoBean>?) {
        super.success(result)
        // Both the save and the session need the group number, so a response without one is
        // dropped silently here.
        if (result?.data != null && !result.data?.imGroupNumber.isNullOrEmpty()) {
            val genealogy = result.data!!
            App.instance.dbRepository().saveGenealogies(listOf(genealogy), null)
            IMHelper.startTeamSession(context, result.data?.imGroupNumber)
        }
    }
}
