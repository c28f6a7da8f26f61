package com.fentera.jpj.repository.remote

/**
 * 网络请求结果的三个阶段：先 complete，再 success 或 failure。
 */
interface RequestCallback<in T> {
    fun complete()

    fun failure(code: Int, msg: String?)

    fun success(result: T)
}
