package com.fentera.jpj.annotation

import frame.page.app.core.PageHost

object PageHandler {

    /**
     * Null without a Page annotation; 0 when layoutId was left unset.
     */
    fun getLayoutId(clazz: Class<out PageHost>) : Int? {
        val ann = clazz.getAnnotation(Page::class.java)
        return ann?.layoutId
    }
}
