/*
 * Binds one account edit form chosen at construction: nameMode inflates the name layout, otherwise
 * the phone layout, which emailMode adapts for e-mail. build wires the form before returning the
 * root view. It prefills or configures fields and attaches a send-code button through
 * UIRelationChangeHandler. On save it validates input and hands a partial UserDaoBean and a local
 * update lambda to saveUserInfo.
 */
package com.fentera.jpj.view

import android.app.Activity
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.module.setting.SettingActivity
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.ui_handler.UIRelationChangeHandler
import com.fentera.jpj.view_holder.BaseViewHolder
import com.hjq.toast.ToastUtils

/**
 * 账户资料的编辑表单：nameMode 为姓名（姓、名），否则为更换手机号（区号、新手机号、短信验证码），
 * emailMode 时为更换邮箱（新邮箱、邮件验证码）。
 */
class ManagementItems(activity: Activity, private val nameMode: Boolean = false, private val emailMode: Boolean = false) :
    BaseViewHolder(if (nameMode) R.layout.n_layout_setting_name_edit else R.layout.n_layout_setting_phone_edit, activity) {

    fun build(): View {
        if (nameMode) bindNameForm() else bindPhoneForm()
        return itemView
    }

    private fun bindNameForm() {
        val etSurname = itemView.findViewById<EditText>(R.id.etSettingSurname)
        val etName = itemView.findViewById<EditText>(R.id.etSettingName)
        // Prefill is skipped when currentUser is null; the save click checks again.
        App.instance.currentUser()?.let {
            etSurname.setText(it.surname)
            etName.setText(it.name)
        }
        itemView.findViewById<Button>(R.id.btnSettingSave).setOnClickListener {
            val surname = etSurname.text.toString().trim()
            val name = etName.text.toString().trim()
            // Both parts are required after trimming, and a blank field blocks the request.
            if (surname.isEmpty() || name.isEmpty()) {
                ToastUtils.show("请输入姓和名")
                return@setOnClickListener
            }
            val user = App.instance.currentUser() ?: return@setOnClickListener
            // The request carries only the guid and the two changed fields; saveUserInfo runs the
            // lambda on the in-memory user only after the server accepts the change.
            saveUserInfo(context, UserDaoBean(guid = user.guid, surname = surname, name = name)) {
                it.surname = surname
                it.name = name
            }
        }
    }

    private fun bindPhoneForm() {
        val tvAreaCode = itemView.findViewById<TextView>(R.id.btnSettingAreaCode)
        val etPhone = itemView.findViewById<EditText>(R.id.etSettingPhone)
        val etCode = itemView.findViewById<EditText>(R.id.etSettingCode)
        // Picking a code only works when the host is a SettingActivity; the chosen code is shown
        // with a plus sign, and a null result leaves the text unchanged.
        tvAreaCode.setOnClickListener {
            (context as? SettingActivity)?.pickCountryCode { code ->
                if (code != null) tvAreaCode.text = "+$code"
            }
        }
        // E-mail mode reuses the phone layout: the area code button is hidden and the phone field
        // takes e-mail input.
        if (emailMode) {
            tvAreaCode.visibility = View.GONE
            etPhone.hint = "请输入新邮箱账号"
            etPhone.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            // With a callback the code goes out by e-mail; a taken address shows the server's message.
            UIRelationChangeHandler.bindSendCodeClick(itemView.findViewById(R.id.btnSettingSendCode), null, etPhone, isEmail = true, isBind = true) { }
        } else {
            UIRelationChangeHandler.bindSendCodeClick(itemView.findViewById(R.id.btnSettingSendCode), tvAreaCode, etPhone, isBind = true)
        }
        itemView.findViewById<Button>(R.id.btnSettingSave).setOnClickListener {
            val phone = etPhone.text.toString().trim()
            val code = etCode.text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtils.show(if (emailMode) "请输入邮箱账号" else "请输入手机号")
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                ToastUtils.show("请输入验证码")
                return@setOnClickListener
            }
            val user = App.instance.currentUser() ?: return@setOnClickListener
            if (emailMode) {
                // In e-mail mode the phone field's text is sent as the new e-mail together with
                // the code, and no area code is read.
                saveUserInfo(context, UserDaoBean(guid = user.guid, email = phone, code = code)) { it.email = phone }
                return@setOnClickListener
            }
            // The plus sign is stripped before parsing; text that does not parse as a number, such
            // as empty text, falls back to 86.
            val areaCode = tvAreaCode.text.toString().removePrefix("+").toIntOrNull() ?: 86
            saveUserInfo(context, UserDaoBean(guid = user.guid, areaCode = areaCode, mobile = phone, code = code)) {
                it.areaCode = areaCode
                it.mobile = phone
            }
        }
    }
}
