package com.taldavex.model

import java.util.Date

/**
 * 家谱树中的一个人，由 RelationFactory 根据成员和关系数据建立，Node 负责绘制。
 * Identity matters: the same person is linked from many lists, so equality is by reference.
 */
class GenealogyPerson(
    val creatorGuid: String?,
    val id: String,
    val userGuid: String?,
    val createTime: Date?,
    fullName: String,
    val image: String?,
    val sex: Int,
    val seniority: Int?,
    // 排行：先取成员的排行，作为父母出现时由关系中的 fatherLevel / motherLevel 覆盖
    var ranking: Int = seniority ?: 0,
    val isDead: Boolean,
    val mobile: String? = null
) {
    val name: String = fullName

    val parents: MutableList<GenealogyPerson> = mutableListOf()
    val spouses: MutableList<GenealogyPerson> = mutableListOf()
    val children: MutableList<GenealogyPerson> = mutableListOf()
    // 父母相同的兄弟姐妹
    val linked: MutableList<GenealogyPerson> = mutableListOf()
    val relationIds: MutableList<String> = mutableListOf()

    var key: String = ""
    var parentType: String? = null
    // 补全父母时生成的占位人员
    var isVirtual = false
    // 有未显示的亲人
    var isEdge = false
    // 位于中心成员左侧的一支
    var isLeft = false
    // 当前用户本人
    var isSelf = false
    // 女性一方的血亲，其伴侣排在其前面
    var isPrimary = false
    // 作为伴侣嫁入/入赘的人
    var isMarried = false
    // The tree data carries no VIP state of other users, so this stays false unless set.
    var isVip = false
    // 向上展开时经由的下一代
    var upPerson: GenealogyPerson? = null

    val isAncestor: Boolean
        get() = children.isNotEmpty()

    val isTopLevel: Boolean
        get() = parents.isEmpty()

    /**
     * A new person with another id and the same data; its relation lists are new lists holding
     * the same people.
     */
    fun copy(id: String): GenealogyPerson {
        val p = GenealogyPerson(creatorGuid, id, userGuid, createTime, name, image, sex, seniority, ranking, isDead, mobile)
        p.parents.addAll(parents)
        p.spouses.addAll(spouses)
        p.children.addAll(children)
        p.linked.addAll(linked)
        p.relationIds.addAll(relationIds)
        p.key = key
        p.parentType = parentType
        p.isVirtual = isVirtual
        p.isEdge = isEdge
        p.isLeft = isLeft
        p.isSelf = isSelf
        p.isPrimary = isPrimary
        p.isMarried = isMarried
        p.isVip = isVip
        p.upPerson = upPerson
        return p
    }
}
