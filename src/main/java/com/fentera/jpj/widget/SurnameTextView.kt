/*
 * A text view whose constructors each call init, which does nothing, so it behaves as a plain
 * AppCompatTextView.
 */
package com.fentera.jpj.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class SurnameTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init()
    }

    constructor(context: Context) : super(context){
        init()
    }

    fun init() {  }
}
