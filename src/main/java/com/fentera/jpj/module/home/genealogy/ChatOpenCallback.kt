/*
 * Opens a genealogy's team chat once its record is read: directly when a group number is stored,
 * otherwise through a server request.
 */
package com.fentera.jpj.module.home.genealogy

import android.content.Context
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.netease.nim.uikit.fentera.IMHelper
import com.fentera.jpj.callback.DataCallback

class ChatOpenCallback(
    private val genealogyGuid: String,
    private val context: Context
) :
    DataCallback<GenealogyDaoBean> {
    override fun onResult(t: GenealogyDaoBean?) {

        // A null record ends here, so no chat opens and nothing is shown.
        if (t == null)
            return
        if (t.imGroupNumber.isNullOrEmpty()) {
            GenealogyHandler.startChatForGenealogy(
                genealogyGuid,
                context
            )
        } else {
            IMHelper.startTeamSession(context, t.imGroupNumber)
        }
    }

}
