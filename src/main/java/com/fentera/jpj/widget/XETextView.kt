/*
 * A text view that, from every constructor, loads the setting_title.ttf font from assets and
 * applies it bold.
 */
package com.fentera.jpj.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class XETextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        init()
    }

    fun init() {
        // The font is loaded anew for each view, and createFromAsset throws if the asset is
        // missing.
        var tf = Typeface.createFromAsset(context.assets, "setting_title.ttf")
        setTypeface(tf, Typeface.BOLD)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init()
    }

    constructor(context: Context) : super(context){
        init()
    }
}
