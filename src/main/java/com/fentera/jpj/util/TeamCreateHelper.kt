/*
 * Creates an advanced NIM team from selected account ids and opens its chat on success. createTeam
 * removes the caller's own account and duplicates, builds the team name from display names, and
 * sends the request through TeamService. The callback reports success or failure with toasts.
 */
package com.fentera.jpj.util

import android.app.Activity
import com.hjq.toast.ToastUtils
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.fentera.IMHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import java.io.Serializable

/**
 * 用选中的好友建群（高级群），建好后直接进入群聊.
 */
object TeamCreateHelper {

    /**
     * 群名取自己和前几位成员的昵称；自己由云信自动加入，不在成员列表里.
     */
    @JvmStatic
    fun createTeam(activity: Activity, memberGuids: List<String>?) {
        val self = NimUIKit.getAccount()
        // Removing self keeps the creator from being listed twice; for example [self, a, a, b]
        // becomes [a, b].
        val members = memberGuids.orEmpty().filter { it != self }.distinct()
        if (members.isEmpty()) {
            ToastUtils.show("请选择群成员")
            return
        }
        // With members [a, b, c] the name joins the display names of self, a and b, so at most
        // three names appear.
        val name = (listOf(self) + members).take(3).joinToString("、") { UserInfoHelper.getUserDisplayName(it) }
        val fields = hashMapOf<TeamFieldEnum, Serializable>(TeamFieldEnum.Name to name)
        NIMClient.getService(TeamService::class.java)
            .createTeam(fields, TeamTypeEnum.Advanced, "", members)
            .setCallback(object : RequestCallback<CreateTeamResult> {
                override fun onSuccess(result: CreateTeamResult?) {
                    // A success whose result has no team shows no toast and opens nothing.
                    val team = result?.team ?: return
                    ToastUtils.show("创建群成功")
                    IMHelper.startTeamSession(activity, team.id)
                }

                override fun onFailed(code: Int) {
                    ToastUtils.show("创建群失败：$code")
                }

                override fun onException(exception: Throwable?) {
                    ToastUtils.show("创建群失败")
                }
            })
    }
}
