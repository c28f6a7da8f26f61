/*
 * Selects which user list to show, and can be passed as Serializable.
 */
package com.fentera.jpj.module.user_list

import java.io.Serializable

/**
 * UserListFragment 展示的列表：好友、亲人（按代分组）、已故亲人、新的好友、家谱加入申请。
 */
enum class UserListType : Serializable {
    FRIEND, FAMILY, DECEASED, NEW_FRIEND, GENEALOGY_APPLY
}
