/*
 * Starts the Find home and article-detail requests on Net.instance, each wrapped by
 * CallbackHandler.createCallback. Detail callers get a pair of the article title and an HTML page
 * built from its content.
 */
package com.fentera.jpj.module.home.find

import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.callback.DataCallback

object FindDataHandler {

    fun fetchFindData(callback: DataCallback<ResultBean<FindHomeData>>) {
        Net.instance.findHome(
            CallbackHandler.createCallback(FindDataCallback(callback))
        )
    }

    fun fetchFindDetail(guid: String, callback: (Pair<String?,String?>) -> Unit) {
        Net.instance.findDetail(guid,CallbackHandler.createCallback(
            FindDetailCallback(callback)))
    }
}
