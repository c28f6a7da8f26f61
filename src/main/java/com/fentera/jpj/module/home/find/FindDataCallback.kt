/*
 * Adapts DataCallbackImp to a DataCallback: success runs the base handling first, then passes the
 * same ResultBean, null included, to the wrapped callback.
 */
package com.fentera.jpj.module.home.find

import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.callback.DataCallback

class FindDataCallback(private val callback: DataCallback<ResultBean<FindHomeData>>): DataCallbackImp<ResultBean<FindHomeData>>() {
    override fun success(result: ResultBean<FindHomeData>?) {
        super.success(result)
        callback.onResult(result)
    }
}
