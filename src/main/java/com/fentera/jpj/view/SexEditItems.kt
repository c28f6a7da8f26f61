/*
 * Wires the sex form. build checks the radio button matching the stored value, 1 or 2. On save it
 * maps the checked button back to that number and sends it through saveUserInfo.
 */
package com.fentera.jpj.view

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.view_holder.BaseViewHolder
import com.hjq.toast.ToastUtils

/**
 * 修改性别：男（1）或女（2），保存后关闭页面。
 */
class SexEditItems(activity: Activity) : BaseViewHolder(R.layout.n_layout_setting_sex_edit, activity) {

    fun build(): View {
        val rbMan = itemView.findViewById<RadioButton>(R.id.rbSettingMan)
        val rbWoman = itemView.findViewById<RadioButton>(R.id.rbSettingWoman)
        // Any other stored value, including null, leaves both buttons unchecked, and saving then
        // asks for a choice.
        when (App.instance.currentUser()?.sex) {
            1 -> rbMan.isChecked = true
            2 -> rbWoman.isChecked = true
        }
        itemView.findViewById<Button>(R.id.btnSettingSave).setOnClickListener {
            val sex = when {
                rbMan.isChecked -> 1
                rbWoman.isChecked -> 2
                else -> {
                    ToastUtils.show("请选择性别")
                    return@setOnClickListener
                }
            }
            // Without a current user the click ends without a message.
            val user = App.instance.currentUser() ?: return@setOnClickListener
            saveUserInfo(context, UserDaoBean(guid = user.guid, sex = sex)) { it.sex = sex }
        }
        return itemView
    }
}
