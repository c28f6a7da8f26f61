/*
 * Button list entry whose style value is reported to the multi-type adapter as its item view type.
 */
package com.fentera.jpj.module

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity

open class BtnItem(open val title:String, val style:Int, open val clickHandle:(View)->Unit): MultiItemEntity {
    companion object {
        const val STYLE_1 = 1
        const val STYLE_2 = 2
        const val STYLE_3 = 3
        const val STYLE_4 = 4
    }

    /**
     * Any style Int is returned unchanged, even one outside STYLE_1 to STYLE_4.
     */
    override fun getItemType(): Int {
        return style
    }

}
