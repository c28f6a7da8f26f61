/*
 * A singleton that holds one genealogy data set and renders it into a GenealogyTreeView, tracking
 * which member sits at the center. withTreeData stores the data and records its starting center
 * for resetTree, and it must run before showTree, which throws when no data is set. showTree picks
 * the center, builds nodes through RelationFactory and wires the view's gestures. A tap on a
 * virtual node opens member adding, a double tap opens ControlDialog and recenters the tree when
 * it is dismissed, and dragging hides the given buttons until release. resetTree rebuilds the tree
 * around the center recorded by withTreeData.
 */
package com.fentera.jpj.module.genealogy.work

import androidx.fragment.app.FragmentActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hjq.toast.ToastUtils
import com.fentera.jpj.module.genealogy.ControlDialog
import com.fentera.jpj.module.member_manager.MemberAddActivity
import com.taldavex.model.Node
import com.taldavex.wedgit.GenealogyTreeView
import com.fentera.jpj.repository.entity.GenealogyInfo
import com.fentera.jpj.module.genealogy.export.ExportMode
import com.fentera.jpj.module.member_manager.AddMemberType

object TreeMapper {
    /**
     * 用户本次操作的树
     */
    private var currentTreeId: String? = null
    /**
     * 族谱原有数据
     */
    var treeData: GenealogyInfo? = null
    // 下次展示时作为中心成员的id，展示后清空
    var pendingTreeId: String? = null
    /**
     * 由treeData转换得到的节点数据
     */
    private var nodes: List<Node> = emptyList()

    /**
     * Center recorded by withTreeData and restored by resetTree; it stays null until withTreeData
     * runs.
     */
    private var originalTreeId: String? = null

    /**
     * 展示族谱
     * @param treeView
     * @param activity
     * @param exportType 导出方式，为空时正常展示
     * @param fabs
     */
    fun showTree(treeView: GenealogyTreeView,
                 activity: FragmentActivity,
                 exportType: ExportMode? = null,
                 vararg fabs: FloatingActionButton) {
        // Throws when withTreeData has not been called yet.
        val treeDataBean = treeData ?: throw RuntimeException("没有传入家谱树数据")
        // Export keeps the center the user last chose and leaves pendingTreeId untouched for a
        // later normal show.
        if (exportType != null){
            treeDataBean.genealogy.centerMemberInMap = currentTreeId
        } else if (pendingTreeId != null) {
            currentTreeId = pendingTreeId!!
            treeDataBean.genealogy.centerMemberInMap = currentTreeId
            // Cleared so the pending center applies once and later shows fall back to the data's
            // own center.
            pendingTreeId = null
        } else {
            // The data's center may already have been changed by an earlier double tap, because
            // that handler writes into the same GenealogyInfo.
            currentTreeId = treeDataBean.genealogy.centerMemberInMap
        }
        nodes = RelationFactory.buildNodes(exportType, treeDataBean)
        treeView.setNodeDatas(nodes)
        treeView.setOnNodeClickListener(object : GenealogyTreeView.NodeClickListener {
            var lastClickTime = 0L
            override fun onNodeClick(node: Node) {
                // Only virtual placeholder nodes react to a single tap, and taps on real members
                // are ignored.
                if (!node.person.isVirtual) {
                    return
                }
                val members = treeDataBean.members
                for (member in members) {
                    // Looks for the member whose guid matches the placeholder's upPerson id; sex 1
                    // opens a father entry and anything else a mother entry, and with no match
                    // nothing happens.
                    if (member.guid == node.person.upPerson?.id) {
                        MemberAddActivity.start(activity,
                            if (node.person.sex == 1)
                                AddMemberType.FATHER
                            else AddMemberType.MOTHER,
                            member.guid)
                        break
                    }
                }
            }
            override fun onBlankClick() {}
            override fun onNodeDoubleClick(currentNode: Node?) {
                // 如果两次查看操作时间太短则过滤掉
                val nowTime = System.currentTimeMillis()
                // Double taps within 1500 ms of the last accepted one are dropped: with the last
                // accepted at 10000 and now 11000 the tap is ignored, and lastClickTime changes
                // only on accepted taps.
                if (nowTime - lastClickTime < 1500) return
                lastClickTime = nowTime
                if (currentNode == null) {
                    ToastUtils.show("没有获取到点击的节点")
                    return
                }
                // Reuses a dialog already registered under the "ControlDialog" tag before creating
                // a new one.
                val controlDialog =
                    activity.supportFragmentManager.findFragmentByTag("ControlDialog") as
                    ControlDialog? ?: ControlDialog()
                controlDialog.bindNode(currentNode, treeDataBean)
                controlDialog.loadMemberGuids(treeDataBean.members)
                controlDialog.setOnDismissListener(object : ControlDialog.DismissListener {
                    override fun onClick() {
                        // On dismiss the tree is recentered on the double-tapped member and
                        // rebuilt in normal (non-export) mode.
                        treeDataBean.genealogy.centerMemberInMap = currentNode.person.id
                        currentTreeId = currentNode.person.id
                        nodes = RelationFactory.buildNodes(null, treeDataBean)
                        treeView.setNodeDatas(nodes)
                    }
                })
                controlDialog.show(activity.supportFragmentManager,"ControlDialog")
            }
            override fun onDrag() {
                if (fabs.isEmpty()) return
                // Only buttons that are visible or still showing are hidden, so repeated drag
                // events do not hide them again.
                val isOpenFabs = fabs.filter { it.isOrWillBeHidden.not() }
                for (fab in isOpenFabs) {
                    fab.hide()
                }
            }
            override fun onUp() {
                if (fabs.isEmpty()) return
                // Shows only the buttons that are hidden or hiding.
                val isCloseFabs = fabs.filter { it.isOrWillBeHidden }
                for (fab in isCloseFabs) {
                    fab.show()
                }
            }
        })

    }

    /**
     * 重置族谱
     */
    fun resetTree(treeView: GenealogyTreeView) {
        val dataBean = treeData
        if (dataBean != null) {
            // Resets the center to the one recorded when the data was passed in, so any double-tap
            // recentering is undone.
            dataBean.genealogy
                ?.centerMemberInMap = originalTreeId
            currentTreeId = originalTreeId
            nodes = RelationFactory.buildNodes(null, dataBean)
            treeView.setNodeDatas(nodes)
        } else {
            ToastUtils.show("当前没有家谱数据展示")
        }
    }

    /**
     * 新传入族谱树数据
     */
    fun withTreeData(genealogyTreeDataBean: GenealogyInfo): TreeMapper {
        treeData = genealogyTreeDataBean
        // Captured before any showTree call can overwrite centerMemberInMap.
        originalTreeId = genealogyTreeDataBean.genealogy.centerMemberInMap
        return this
    }
}
