/*
 * Handles a server genealogy list response: a non-empty list is saved to the database, and the
 * optional caller always gets the list or null, including on failure.
 */
package com.fentera.jpj.module.home.genealogy

import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.callback.DataCallback

class GenealogyListSyncCallback(
    private val callback: DataCallback<List<GenealogyDaoBean>>?,
    private val callbackOfInsertDBFinished: DataCallback<Any>?,
    autoNotifyFailed: Boolean,
    showLoading: Boolean
) :
    DataCallbackImp<ResultBean<List<GenealogyDaoBean>>>(isShowErrMsg = autoNotifyFailed, isShowWait = showLoading) {

    override fun failure(code: Int, msg: String?) {
        super.failure(code, msg)
        callback?.onResult(null)
    }

    override fun success(result: ResultBean<List<GenealogyDaoBean>>?) {

        // An empty list is passed to callback but not saved, so callbackOfInsertDBFinished goes to
        // the save only for non-empty data.
        if (result?.data != null && result.data!!.isNotEmpty()) {
            val list = result.data!!
            App.instance.dbRepository().saveGenealogies(list, callbackOfInsertDBFinished, true)
        }

        callback?.onResult(result?.data)
    }

}
