package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The whole tree of one genealogy: the genealogy, its members and the relations between them.
 * The detail response also names the current user's own centre member and role, which
 * GenealogyDetailCallback copies onto the genealogy before it is saved.
 */
class GenealogyInfo(
    @SerializedName("genealogy") var genealogy: GenealogyDaoBean = GenealogyDaoBean(),
    @SerializedName("members") var members: List<MemberDaoBean> = listOf(),
    @SerializedName("relations") var relations: List<MemberRelationDaoBean> = listOf(),
    @SerializedName("centerMemberGuid") var centerMemberGuid: String? = null,
    @SerializedName("role") var role: Int? = null
) {
    /**
     * The member the tree is drawn around, read from the genealogy each time, so that recentring
     * (GenealogyFragment and TreeMapper set genealogy.centerMemberInMap) reaches RelationFactory.
     */
    val center: Center
        get() = Center(
            genealogy.centerMemberInMap,
            genealogy.ownCenterMemberGuid ?: genealogy.centerMemberGuid,
            genealogy.role
        )

    /**
     * guid is the member shown in the middle; userGuid the centre chosen for the current user (own
     * centre member, else the genealogy's default one), used while nothing is centred yet; role
     * the current user's GenealogyRole value.
     */
    class Center(val guid: String?, val userGuid: String?, val role: Int?)
}
