/*
 * Builds the family list header and fills it from the current genealogy that dbRepository passes
 * to a callback. The callback writes the cover, name and number into the inflated view, or a
 * placeholder name when there is no genealogy. It sets the click listener that opens the detail
 * page only after the data arrives.
 */
package com.fentera.jpj.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.module.genealogy.manager.detail.GenealogyDetailActivity
import com.fentera.jpj.constant.GenealogyRole
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.tool.UITool

/**
 * 亲人列表的头部：当前展示的家谱（封面、名称、家谱号），点击打开家谱详情。
 */
class FamilyHeaderHelper(private val activity: AppCompatActivity) {

    val view: View = UITool.inflateView(activity, R.layout.header_family_genealogy)!!

    init {
        App.instance.dbRepository().loadCurrentGenealogy(DataCallback<GenealogyDaoBean> { genealogy ->
            val imgCover = view.findViewById<ImageView>(R.id.imgGenealogy)
            val tvName = view.findViewById<TextView>(R.id.tvGenealogyName)
            val tvNumber = view.findViewById<TextView>(R.id.tvGenealogyNumber)
            // With no genealogy no click listener is set, so tapping the header does nothing.
            if (genealogy == null) {
                tvName.setText(R.string.family_no_genealogy)
                tvNumber.text = ""
                return@DataCallback
            }
            AppImageLoader.load(imgCover, genealogy.image, genealogy.type)
            tvName.text = genealogy.name
            tvNumber.text = activity.getString(R.string.family_genealogy_number, genealogy.number.orEmpty())
            view.setOnClickListener {
                // The last argument is true when the stored role is neither creator nor manager.
                GenealogyDetailActivity.start(activity, genealogy.guid, !GenealogyRole.isCreatorOrManager(genealogy.role))
            }
        })
    }
}
