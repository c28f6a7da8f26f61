/*
 * Bridges a chosen genealogy record to its full detail: null is passed on as a null GenealogyInfo,
 * and a record goes to GenealogyHandler.loadGenealogyDetail.
 */
package com.fentera.jpj.module.home.genealogy

import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.GenealogyInfo

class GenealogyForwardCallback(private val callback: DataCallback<GenealogyInfo>) :
    DataCallback<GenealogyDaoBean> {

    override fun onResult(t: GenealogyDaoBean?) {

        if (t == null)
            callback.onResult(null)
        else
            GenealogyHandler.loadGenealogyDetail(t, callback)
    }

}
