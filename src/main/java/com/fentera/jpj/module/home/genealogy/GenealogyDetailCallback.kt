/*
 * Builds a GenealogyInfo for one genealogy from its members. When members are stored locally,
 * relations are read from the database and combined with them. When none exist, the full detail is
 * fetched from the server, given the response's centre member and role, delivered, and then
 * written to the database. onResult only forwards to onMembersLoaded, so either can serve as the
 * entry point.
 */
package com.fentera.jpj.module.home.genealogy

import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.MemberRelationDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.GenealogyInfo

class GenealogyDetailCallback(
    private val genealogy: GenealogyDaoBean,
    private val callback: DataCallback<GenealogyInfo>
) :
    DataCallback<List<MemberDaoBean>> {
    override fun onResult(t: List<MemberDaoBean>?) {
        onMembersLoaded(t)
    }

    fun onMembersLoaded(members: List<MemberDaoBean>?) {

        // 本地没有成员数据时从服务器获取并写入本地
        if (members.isNullOrEmpty()) {
            // Failures are reported by the base callback because isShowErrMsg is true.
            Net.instance.getGenealogyDetail(
                genealogy.guid,
                CallbackHandler.createCallback(
                    object :
                        DataCallbackImp<ResultBean<GenealogyInfo>>(isShowErrMsg = true) {
                        override fun success(result: ResultBean<GenealogyInfo>?) {
                            super.success(result)
                            // The centre member guid and role sit on the response wrapper, so they
                            // are copied onto the genealogy before it is delivered or saved; both
                            // steps skip a missing genealogy.
                            if (result?.data?.genealogy != null)
                                result.data!!.genealogy!!.ownCenterMemberGuid =
                                    result.data!!.centerMemberGuid
                            if (result?.data?.genealogy != null)
                                result.data!!.genealogy!!.role = result.data?.role
                            // The caller is notified before the database writes, and receives null
                            // when the response has no data.
                            callback.onResult(result?.data)
                            if (result?.data != null) {
                                val info = result.data!!
                                // listOfNotNull drops a missing genealogy and saves an empty list,
                                // while members and relations are still saved.
                                App.instance.dbRepository().saveGenealogies(listOfNotNull(info.genealogy))
                                App.instance.dbRepository().saveMembers(info.members)
                                App.instance.dbRepository().saveMemberRelations(info.relations)
                            }
                        }
                    })
            )
        } else
            App.instance.dbRepository().loadMemberRelations(
                genealogy.guid, object : DataCallback<List<MemberRelationDaoBean>> {

                    override fun onResult(t: List<MemberRelationDaoBean>?) {

                        // A null relation list becomes empty, so the delivered result always
                        // carries a non-null relations list.
                        callback.onResult(
                            GenealogyInfo(genealogy = genealogy, members = members
                                , relations = t ?: listOf())
                        )
                    }
                })

    }

}
