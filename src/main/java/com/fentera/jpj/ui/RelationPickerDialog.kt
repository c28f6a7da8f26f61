/*
 * Sets which place one spouse holds among a member's partners, in two dialogs. show loads the
 * current genealogy, then its relation rows, then the member's spouses, each load inside the
 * previous one's callback. showSpouses pairs each spouse with the relation row naming the couple
 * and lists those pairs. showLevel opens a 1 to 10 wheel for the chosen row, writes the number
 * into the spouse's side of that row and hands the row to onPicked.
 */
package com.fentera.jpj.ui

import android.app.Activity
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.fentera.jpj.base.App
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.MemberRelationDaoBean
import com.hjq.toast.ToastUtils

/**
 * 配偶排序：从成员的伴侣中选一位，再选该伴侣的排位（第几任）。
 * 交回这对夫妻的关系记录，排位写在伴侣一方（成员是父亲时写 motherLevel，否则写 fatherLevel）。
 */
class RelationPickerDialog(
    private val activity: Activity,
    private val memberGuid: String,
    private val memberFullName: String,
    private val onPicked: (MemberRelationDaoBean) -> Unit
) {
    fun show() {
        val repository = App.instance.dbRepository()
        // With no current genealogy only a toast appears, and neither the relations nor the
        // spouses are loaded.
        repository.loadCurrentGenealogy(DataCallback<GenealogyDaoBean> { genealogy ->
            if (genealogy == null) {
                ToastUtils.show("未获取到家谱数据")
                return@DataCallback
            }
            // The spouse load starts only after the relations arrive, so showSpouses gets both
            // lists together; a null list from either load is passed on as an empty one.
            repository.loadMemberRelations(genealogy.guid, DataCallback { relations ->
                repository.loadCoupleMembers(memberGuid, DataCallback { spouses ->
                    showSpouses(relations.orEmpty(), spouses.orEmpty())
                })
            })
        })
    }

    private fun showSpouses(relations: List<MemberRelationDaoBean>, spouses: List<MemberDaoBean>) {
        // One couple record per spouse: the first relation row naming both of them.
        val couples = spouses.mapNotNull { spouse ->
            relations.firstOrNull {
                (it.fatherGuid == memberGuid && it.motherGuid == spouse.guid) ||
                        (it.motherGuid == memberGuid && it.fatherGuid == spouse.guid)
            }?.let { spouse to it }
        }
        // Spouses with no matching relation row are dropped, so spouses without rows also end in
        // this toast.
        if (couples.isEmpty()) {
            ToastUtils.show("${memberFullName}还没有伴侣")
            return
        }
        // names keeps the order of couples, so the tapped index picks the same pair in couples.
        val names = couples.map { "$memberFullName 与 ${it.first.fullName}" }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle("选择伴侣")
            .setItems(names) { _, which -> showLevel(couples[which].second) }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun showLevel(relation: MemberRelationDaoBean) {
        // The spouse is the other parent in the row: when the member is the father, the mother's
        // level is shown and set.
        val memberIsFather = relation.fatherGuid == memberGuid
        val current = if (memberIsFather) relation.motherLevel else relation.fatherLevel
        val picker = NumberPicker(activity).apply {
            minValue = 1
            maxValue = 10
            // A missing level starts at 1, and a stored level outside 1..10 is clamped, so 12
            // opens at 10.
            value = (current ?: 1).coerceIn(minValue, maxValue)
        }
        AlertDialog.Builder(activity)
            .setTitle("伴侣排位")
            .setView(picker)
            .setPositiveButton("确定") { _, _ ->
                if (memberIsFather) relation.motherLevel = picker.value else relation.fatherLevel = picker.value
                onPicked(relation)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
