/*
 * Wires the signature form. It prefills the current user's nick and, on save, sends the trimmed
 * text, which may be empty, through saveUserInfo. On success saveUserInfo updates the local user
 * and finishes the activity.
 */
package com.fentera.jpj.view

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.view_holder.BaseViewHolder

/**
 * 修改个性签名（nick），保存后关闭页面；签名可以为空。
 */
class NickEditItems(activity: Activity) : BaseViewHolder(R.layout.n_layout_setting_nick_edit, activity) {

    fun build(): View {
        val etSignature = itemView.findViewById<EditText>(R.id.etSettingSignature)
        etSignature.setText(App.instance.currentUser()?.nick)
        itemView.findViewById<Button>(R.id.btnSettingSave).setOnClickListener {
            val nick = etSignature.text.toString().trim()
            // Without a current user the click does nothing.
            val user = App.instance.currentUser() ?: return@setOnClickListener
            saveUserInfo(context, UserDaoBean(guid = user.guid, nick = nick)) { it.nick = nick }
        }
        return itemView
    }
}
