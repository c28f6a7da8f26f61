/*
 * Gson model for one entry in a follow or fans list. Each annotated field maps to the JSON key
 * named in its annotation. The followed field has no annotation, so Gson would read it from a
 * "followed" key, and it stays false when that key is absent. The list screen flips it locally
 * after a follow or unfollow succeeds.
 */
package com.fentera.jpj.module.mine;

import com.google.gson.annotations.SerializedName;

public class UserListBean {
    @SerializedName("guid")
    private String guid;

    @SerializedName("nick")
    private String nick;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String imageUrl;

    /**
     * Backs two pairs of accessors, isVip/setVip and isVipStatus/setVipStatus, which read and
     * write this same field.
     */
    @SerializedName("isVip")
    private boolean vip;

    @SerializedName("likeNum")
    private int likeNum;

    /**
     * Shared by the follow and unfollow handlers, which toggle it rather than set it, so it must
     * match the server's state before a toggle for the result to be right.
     */
    private boolean followed = false;

    public String getGuid() {
        return guid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isVipStatus() {
        return vip;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setVipStatus(boolean vip) {
        this.vip = vip;
    }
}
