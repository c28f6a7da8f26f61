/*
 * Resolves the genealogy to show first: a record handed in by the caller passes straight through,
 * while a null one triggers a server list request whose default or first entry is forwarded
 * instead.
 */
package com.fentera.jpj.module.home.genealogy

import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.callback.DataCallback

class FirstGenealogyCallback(private val callback: DataCallback<GenealogyDaoBean>) :
    DataCallback<GenealogyDaoBean> {

    override fun onResult(t: GenealogyDaoBean?) {

        // Only a null result reaches the server; that request also saves a non-empty fetched list
        // through GenealogyListSyncCallback.
        if (t == null) {
            GenealogyHandler.requestGenealogyListFromServer(object : DataCallback<List<GenealogyDaoBean>> {
                override fun onResult(t: List<GenealogyDaoBean>?) {
                    // An empty list or a failed request arrives here as null or empty and is
                    // reported to the caller as null, so the caller gets exactly one result either
                    // way.
                    if (t.isNullOrEmpty())
                        callback.onResult(null)
                    else {
                        // 优先返回默认家谱，没有则返回第一个
                        val defaults = mutableListOf<GenealogyDaoBean>()
                        t.forEach {
                            if (it.currentDisplay == 1) {
                                defaults.add(it)
                            }
                        }
                        // Example: for currentDisplay values [0, 1, 1] the second entry is returned;
                        // for [0, 0] the first.
                        if (defaults.isEmpty())
                            callback.onResult(t[0])
                        else
                            callback.onResult(defaults[0])

                    }
                }
            })
        } else
            callback.onResult(t)
    }
}
