package com.fentera.jpj.base

import android.content.Intent
import android.view.View

/**
 * 页面（Activity）的约定，由 BaseActivity 实现并在 onCreate 中驱动；@Page 注解给出布局和工具栏。
 */
interface PageHost {

    /**
     * 代码构建的内容视图；返回 null 时只用 @Page 的 layoutId。
     */
    fun createContentView(): View?

    /**
     * 初始化视图，在 @Page 的设置之后调用。
     */
    fun initView()

    /**
     * 初始化数据，在视图和监听都设置好之后调用。
     */
    fun initData()

    /**
     * 只收到 RESULT_OK 的返回结果。
     */
    fun handleActivityResult(requestCode: Int, data: Intent?)
}
