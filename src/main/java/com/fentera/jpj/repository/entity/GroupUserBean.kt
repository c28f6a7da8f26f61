/*
 * Plain mutable holder for one user's membership in a group, without serialization annotations.
 */
package com.fentera.jpj.repository.entity

import java.util.Date

class GroupUserBean(
    var guid: String? = null,
    var groupGuid: String? = null,
    var isadmin: Int? = null,
    var joinTime: Date? = null,
    var userGuid: String? = null,
    var nick: String? = null
)
