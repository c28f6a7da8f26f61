package com.fentera.jpj.base

import android.content.Intent
import android.view.View

/**
 * 页面（Fragment）的约定，由 BaseFragment 实现：视图创建后初始化，显示时懒加载或强制刷新数据。
 */
interface PageContract {

    /**
     * 下次显示时是否强制刷新.
     */
    val isForceRefresh: Boolean

    fun setForceRefresh(force: Boolean)

    /**
     * 显示时加载数据（视图创建后的第一次显示，或被要求强制刷新时）.
     */
    fun loadData()

    fun initView()

    /**
     * 代码构建的内容视图；返回 null 时用 @Page 的 layoutId.
     */
    fun contentView(): View?

    fun initData()

    /**
     * 下次显示时是否正常加载.
     */
    val isPendingLoad: Boolean

    /**
     * 只收到 RESULT_OK 的返回结果.
     */
    fun onResultOk(requestCode: Int, data: Intent?)
}
