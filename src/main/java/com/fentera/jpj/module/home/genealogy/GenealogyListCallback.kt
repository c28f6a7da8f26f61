/*
 * Returns the locally stored genealogy list, falling back to a server request when it is null or
 * empty; on failure, the server path reports null.
 */
package com.fentera.jpj.module.home.genealogy

import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.callback.DataCallback

class GenealogyListCallback(private val callback: DataCallback<List<GenealogyDaoBean>>) :
    DataCallback<List<GenealogyDaoBean>> {

    override fun onResult(t: List<GenealogyDaoBean>?) {

        if (t.isNullOrEmpty())
            GenealogyHandler.requestGenealogyListFromServer(callback)
        else callback.onResult(t)
    }

}
