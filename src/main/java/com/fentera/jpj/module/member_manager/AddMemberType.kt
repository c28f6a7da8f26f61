/*
 * Codes run from 1 to 6 in declaration order, one per relation.
 */
package com.fentera.jpj.module.member_manager

import java.io.Serializable

/**
 * 添加的亲人与所选成员的关系。code 随添加成员、修改关系的请求发给服务器，title 用于界面标题。
 */
enum class AddMemberType(val code: Int, val title: String) : Serializable {
    FATHER(1, "父亲"),
    MOTHER(2, "母亲"),
    COUPLE(3, "伴侣"),
    SON(4, "儿子"),
    DAUGHTER(5, "女儿"),
    /**
     * "兄弟姐妹" covers sisters as well, under the single code 6.
     */
    BROTHER(6, "兄弟姐妹")
}
