/*
 * Wires the password change form. The send-code button uses the current user's stored area code
 * and mobile, read once when build runs. The save click requires a code, a password of 6 to 20
 * characters checked by checkPassword, and a matching second entry. It then sends the encrypted
 * password and code through saveUserInfo, and its local update lambda does nothing.
 */
package com.fentera.jpj.view

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.ui_handler.UIRelationChangeHandler
import com.fentera.jpj.util.EncryptUtils
import com.fentera.jpj.util.checkPassword
import com.fentera.jpj.view_holder.BaseViewHolder
import com.hjq.toast.ToastUtils

/**
 * 修改密码：短信验证码发到已绑定的手机号，新密码输入两次，加密后保存，保存后关闭页面。
 */
class PasswordEditItems(activity: Activity) : BaseViewHolder(R.layout.n_layout_setting_password_edit, activity) {

    fun build(): View {
        // user is read once per build, and when it is null the guid sent on save falls back to an
        // empty string.
        val user = App.instance.currentUser()
        UIRelationChangeHandler.bindSendCodeClick(itemView.findViewById(R.id.btnSettingSendCode), areaCode = user?.areaCode, phoneNumText = user?.mobile)
        val etCode = itemView.findViewById<EditText>(R.id.etSettingCode)
        val etPassword = itemView.findViewById<EditText>(R.id.etSettingPassword)
        val etAgain = itemView.findViewById<EditText>(R.id.etSettingPasswordAgain)
        itemView.findViewById<Button>(R.id.btnSettingSave).setOnClickListener {
            val code = etCode.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.show("请输入验证码")
                return@setOnClickListener
            }
            val password = etPassword.checkPassword() ?: return@setOnClickListener
            when {
                // The confirmation is trimmed as well, so trailing spaces in either field do not
                // cause a mismatch.
                password != etAgain.text.toString().trim() -> ToastUtils.show("两次输入的密码不一致")
                else -> saveUserInfo(context, UserDaoBean(guid = user?.guid ?: "", password = EncryptUtils.encrypt(password, "YOUR_ENCRYPT_KEY"), code = code)) {}
            }
        }
        return itemView
    }
}
