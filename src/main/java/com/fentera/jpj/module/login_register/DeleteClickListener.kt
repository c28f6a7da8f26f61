/*
 * Handles the clear button on a saved-account row: deletes the account from the database and from
 * the adapter, then closes the popup if no rows remain.
 */
package com.fentera.jpj.module.login_register

import android.view.View
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.base.App

internal class DeleteClickListener(private val userListAdapter: UserListAdapter, private val window: PopupWindow) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        if (view?.id == R.id.btnClear) {
            App.instance.dbRepository().deleteUser(userListAdapter.data[i])
            userListAdapter.remove(i)
            if (userListAdapter.data.size == 0) {
                window.dismiss()
            } else {
                // If the removed row was the last one (3 rows, i = 2, new size 2), row 1 is
                // redrawn so it gets the last-row divider.
                if (i == userListAdapter.data.size) {
                    userListAdapter.notifyItemChanged(userListAdapter.data.size - 1)
                }
            }
        }
    }
}
