/*
 * Handles a tap on a saved-account row: closes the popup, fills the phone field with that
 * account's mobile, puts placeholder text in the password field, and then hands the chosen entry
 * to the callback.
 */
package com.fentera.jpj.module.login_register

import android.view.View
import android.widget.EditText
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.repository.entity.UserDaoBean

internal class ItemSelectListener(private val window: PopupWindow, private val etPhone: EditText, private val userListAdapter: UserListAdapter, private val etPwd: EditText, private val callback: (UserDaoBean) -> Unit) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        window.dismiss()
        etPhone.setText(userListAdapter.data[position].mobile)
        etPwd.setText("")
        // Placeholder text standing in for the saved password
        etPwd.setText("----####@@@@")
        callback.invoke(userListAdapter.data[position])
    }
}
