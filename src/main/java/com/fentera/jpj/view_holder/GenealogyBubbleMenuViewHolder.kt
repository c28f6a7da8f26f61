/*
 * Binds the three genealogy menu entries in the inflated bubble layout. Each click dismisses the
 * BubbleDialog passed in first. The log and chat entries read the genealogy from
 * TreeMapper.treeData at click time, not at construction.
 */
package com.fentera.jpj.view_holder

import android.app.Activity
import android.content.Intent
import android.view.View
import com.fentera.jpj.R
import com.fentera.jpj.module.genealogy.export.ExportMapActivity
import com.fentera.jpj.module.genealogy.log.GenealogyLogActivity
import com.fentera.jpj.module.genealogy.work.TreeMapper
import com.fentera.jpj.module.home.genealogy.GenealogyHandler
import com.hjq.toast.ToastUtils
import com.xujiaji.happybubble.BubbleDialog

/**
 * 家谱页“更多”气泡菜单：导出家谱图片、家谱日志、家谱群聊。每一项先关闭气泡再打开对应页面，
 * 后两项针对当前展示的家谱。
 */
class GenealogyBubbleMenuViewHolder(context: Activity, dialog: BubbleDialog) :
        BaseViewHolder(R.layout.dialog_bubble_menu_genealogy, context) {

    init {
        containerView.findViewById<View>(R.id.btnExportGenealogy).setOnClickListener {
            dialog.dismiss()
            context.startActivity(Intent(context, ExportMapActivity::class.java))
        }
        containerView.findViewById<View>(R.id.btnGenealogyLog).setOnClickListener {
            dialog.dismiss()
            val genealogy = TreeMapper.treeData?.genealogy
            // Without tree data the log entry only shows a toast.
            if (genealogy == null) {
                ToastUtils.show("当前还没有家谱数据展示")
            } else {
                GenealogyLogActivity.start(context, genealogy.guid)
            }
        }
        containerView.findViewById<View>(R.id.btnGenealogyChat).setOnClickListener {
            dialog.dismiss()
            val genealogy = TreeMapper.treeData?.genealogy
            // Chat is opened even without tree data, and in that case both the guid and the group
            // number are passed as null.
            GenealogyHandler.openGenealogyChat(genealogy?.guid, context, genealogy?.imGroupNumber)
        }
    }
}
