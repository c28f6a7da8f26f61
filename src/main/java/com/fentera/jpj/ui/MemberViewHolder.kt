package com.fentera.jpj.ui

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.module.member_manager.AddMemberType
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.view_holder.BaseViewHolder

/**
 * 添加成员页中的一行：
 * - 只有说明文字（desc）而没有成员时是一段标题；
 * - 有成员时可以勾选：添加父母、伴侣时多选（cbChoose），添加子女、兄弟姐妹时单选（rbChoose）；
 * - 既没有成员也没有说明时是单选的“不选择”一项。
 * partner 是与成员同行显示的伴侣（选择父母时一行是一对夫妻）。
 */
class MemberViewHolder(
    val member: MemberDaoBean?,
    type: AddMemberType,
    defaultChecked: Boolean,
    desc: String? = null,
    context: Activity,
    partner: MemberDaoBean? = null
) : BaseViewHolder(R.layout.item_member_choose, context) {

    val cbChoose: CheckBox = itemView.findViewById(R.id.cbChoose)
    val rbChoose: RadioButton = itemView.findViewById(R.id.rbChoose)
    private val imgHead: ImageView = itemView.findViewById(R.id.imgHead)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)

    init {
        val isTitle = member == null && desc != null
        val multiple = type == AddMemberType.FATHER || type == AddMemberType.MOTHER || type == AddMemberType.COUPLE
        cbChoose.visibility = if (!isTitle && multiple) View.VISIBLE else View.GONE
        rbChoose.visibility = if (!isTitle && !multiple) View.VISIBLE else View.GONE
        cbChoose.isChecked = defaultChecked
        rbChoose.isChecked = defaultChecked
        tvDesc.visibility = if (isTitle) View.VISIBLE else View.GONE
        tvDesc.text = desc
        imgHead.visibility = if (member != null) View.VISIBLE else View.GONE
        tvName.visibility = if (isTitle) View.GONE else View.VISIBLE
        if (member != null) {
            AppImageLoader.loadAvatar(imgHead, member.image, member.sex)
            tvName.text = if (partner != null) "${member.fullName} 与 ${partner.fullName}" else member.fullName
        } else {
            tvName.setText(R.string.member_choose_none)
        }
        // The whole row toggles its choice; a radio row only ever turns itself on.
        if (!isTitle) {
            itemView.setOnClickListener {
                if (multiple) cbChoose.toggle() else rbChoose.isChecked = true
            }
        }
    }
}
