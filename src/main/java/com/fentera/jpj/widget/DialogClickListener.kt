/*
 * Single-method listener that receives the ConfirmDialog whose button was clicked.
 */
package com.fentera.jpj.widget

/**
 * ConfirmDialog 按钮的点击监听；确认按钮的监听自己决定何时关闭对话框.
 */
fun interface DialogClickListener {
    fun onClick(dialog: ConfirmDialog)
}
