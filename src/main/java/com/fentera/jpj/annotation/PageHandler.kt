package com.fentera.jpj.annotation

object PageHandler {

    /**
     * Null without a Page annotation; 0 when layoutId was left unset. Activities and fragments
     * alike are passed in.
     */
    fun getLayoutId(clazz: Class<*>) : Int? {
        val ann = clazz.getAnnotation(Page::class.java)
        return ann?.layoutId
    }
}
