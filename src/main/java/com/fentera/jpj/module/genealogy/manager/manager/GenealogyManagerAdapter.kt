/*
 * Binds each user in the manager list to its row. The row shows an avatar loaded from the user's
 * image and sex, the user's full name, and a check icon that shows whether the user is currently
 * marked as a manager.
 */
package com.fentera.jpj.module.genealogy.manager.manager

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.helper.AppImageLoader

class GenealogyManagerAdapter : BaseQuickAdapter<UserDaoBean, BaseViewHolder>(R.layout.item_genealogy_user) {
    public override fun convert(helper: BaseViewHolder?, item: UserDaoBean?) {
        if (helper != null && item != null) {
            AppImageLoader.loadAvatar(helper.getView<ImageView>(R.id.imgHead), item.image, item.sex)
            helper.setText(R.id.tvName, item.fullName)
            helper.getView<ImageView>(R.id.imgChecked)
                    .setImageResource(
                            if (item.checked == true) R.drawable.ssdk_oks_classic_check_checked
                            else R.drawable.ssdk_oks_classic_check_default
                    )
        }
    }
}
