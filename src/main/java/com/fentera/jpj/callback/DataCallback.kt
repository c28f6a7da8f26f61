package com.fentera.jpj.callback

/**
 * Delivers one value when it is ready (a database query, a broadcast, a picked picture...).
 */
fun interface DataCallback<T> {
    fun onResult(t: T?)
}
