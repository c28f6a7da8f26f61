package com.netease.nim.uikit.fentera.red.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nim.uikit.fentera.red.entity.RedPackageBean;

import java.util.List;

/**
 * 网络请求封装 外部注入
 */
public interface RequestRedService {

    /**
     * 获取当前钱包金额
     */
    void onMineGold(RedCallback<Long> callback);

    /**
     * 发送红包
     * @param money 钱
     */
    void onSendRed(int count, long money, int type, String acceptGuid, String content, RedCallback<RedPackageBean> callback);

    /**
     * 抢红包
     */
    void onRedReceive(String guid, RedCallback<RedPackageBean> callback);

    /**
     * 红包详情
     */
    void onRedDetail(String guid, RedCallback<RedPackageBean> callback);

    /**
     * 红包领取记录
     */

    void onRedLogDetail(String guid, RedCallback<RedPackageBean> callback);

    /**
     * 吧老显示在消息页
     */
    void onChatMessages(String sessionId);

    /**
     * 去用户信息个人界面
     */
    void onToUserPage(String account);

    /**
     * 搜索添加联系人
     */
    void onSearchAddFriend(String account);

    /**
     * 删除好友
     */
    void onDelFriend(String account, RedCallback<Object> callback);


    /**
     * 群发添加群成员
     */
    void onRequestAddTeamMembers(String teamId, List<String> account);

    /**
     * 删除群成员
     */
    void onDeleteTeamMember(@NonNull String teamId, String account);

    /**
     * 删除群
     * @param teamId 群ID
     */
    void onDeleteGroup(@NonNull String teamId);

    /**
     * 获取好友备注 null则服务端获取
     */
    @Nullable
    String getFriendRemark(String account);

    /**
     * 扫描二维码
     */
    void onQRcode(String account);
}
