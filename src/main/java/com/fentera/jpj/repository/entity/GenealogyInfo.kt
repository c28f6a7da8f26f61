package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The whole tree of one genealogy: the genealogy, its members and the relations between them,
 * and the center member with the current user's role in it.
 */
class GenealogyInfo(
    @SerializedName("genealogy") var genealogy: GenealogyDaoBean = GenealogyDaoBean(),
    @SerializedName("members") var members: List<MemberDaoBean> = listOf(),
    @SerializedName("relations") var relations: List<MemberRelationDaoBean> = listOf(),
    @SerializedName("center") var center: Center = Center()
) {
    /**
     * The member the tree is drawn around: guid is the member, userGuid the account behind it, role
     * the current user's GenealogyRole value.
     */
    class Center(
        @SerializedName("guid") var guid: String? = null,
        @SerializedName("userGuid") var userGuid: String? = null,
        @SerializedName("role") var role: Int? = null
    )
}
