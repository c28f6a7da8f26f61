/*
 * Holds the profile response; Gson fills each field from the JSON key named in its annotation.
 * Keys absent from the JSON leave ints at 0 and Strings at null. UserHomeActivity reads isLike to
 * choose between the followed style, the unfollowed style and the edit button.
 */
package com.fentera.jpj.module.find.dynamic.userhome;

import com.google.gson.annotations.SerializedName;

public class UserHomeBean {

    /**
     * When null, the activity shows a placeholder text instead.
     */
    @SerializedName("nick")
    private String nick;
    @SerializedName("name")
    private String name;
    @SerializedName("sex")
    private int sex;
    @SerializedName("image")
    private String image;
    /**
     * The counts are held as Strings and shown as they are, with no number parsing.
     */
    @SerializedName("userLikeCount")
    private String userLikeCount;
    @SerializedName("likeUserCount")
    private String likeUserCount;
    @SerializedName("userArticleCount")
    private String userArticleCount;
    /**
     * 1 shows the followed style, 0 the follow button, and any other value the edit button.
     */
    @SerializedName("isLike")
    private int isLike;
    @SerializedName("mailOrder")
    private int mailOrder;
    @SerializedName("mailCart")
    private int mailCart;
    @SerializedName("likeNum")
    private String likeNum;

    public String getImage() {
        return image;
    }

    public int getIsLike() {
        return isLike;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getLikeUserCount() {
        return likeUserCount;
    }

    public int getMailCart() {
        return mailCart;
    }

    public int getMailOrder() {
        return mailOrder;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public int getSex() {
        return sex;
    }

    public String getUserArticleCount() {
        return userArticleCount;
    }

    public String getUserLikeCount() {
        return userLikeCount;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setLikeUserCount(String likeUserCount) {
        this.likeUserCount = likeUserCount;
    }

    public void setMailCart(int mailCart) {
        this.mailCart = mailCart;
    }

    public void setMailOrder(int mailOrder) {
        this.mailOrder = mailOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserArticleCount(String userArticleCount) {
        this.userArticleCount = userArticleCount;
    }

    public void setUserLikeCount(String userLikeCount) {
        this.userLikeCount = userLikeCount;
    }

}
