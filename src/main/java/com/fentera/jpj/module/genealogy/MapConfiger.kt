/*
 * Keeps one process-wide change flag. setChanged raises or clears it, and consumeChanged reports a
 * raised flag only once because it clears the flag as it reads it.
 */
package com.fentera.jpj.module.genealogy

import android.content.Context

object MapConfiger{
    private var changed = false
    fun setChanged(context: Context, isChange:Boolean){
        changed = isChange
    }

    fun consumeChanged():Boolean {
       if(changed){
           changed = false
           return true
       }
       return false
    }
}
