/*
 * Binds each family member to a row that shows the avatar, loaded from the member's image and sex,
 * and the full name. A null holder or item leaves the row untouched.
 */
package com.fentera.jpj.module.genealogy.manager.member

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.helper.AppImageLoader

class MemberAdapter : BaseQuickAdapter<MemberDaoBean, BaseViewHolder>(R.layout.item_member) {
    public override fun convert(helper: BaseViewHolder?, item: MemberDaoBean?) {
        if (helper != null && item != null) {
            AppImageLoader.loadAvatar(helper.getView<ImageView>(R.id.imgHead), item.image, item.sex)
            helper.setText(R.id.tvName, item.fullName)
        }
    }
}
