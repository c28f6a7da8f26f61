/*
 * Holds one reply under a comment as Gson parses it, with nested records for the replying user and
 * the user being replied to. CommentDetailActivity reads guid to like a reply, replyUser's guid to
 * open a profile or address a new reply, and isZan and likeNum to show and flip the like state.
 * The setters for isZan and likeNum let the activity update a row in place after a successful like
 * call, without reloading the list.
 */
package com.fentera.jpj.module.find.dynamic.detail;

import com.google.gson.annotations.SerializedName;

/**
 * 做评论
 */


public class CommentDetailBean {
    @SerializedName("guid")
    private String guid;
    /**
     * 内容
     */
    @SerializedName("content")
    private String content;
    /**
     * 创建时间
     */
    @SerializedName("date")
    private String date;
    /**
     * 点赞人数
     */
    @SerializedName("likeNum")
    private int likeNum;
    /**
     * 是否点过赞
     */
    @SerializedName("isZan")
    private int isZan;
    /**
     * 回复者
     */
    @SerializedName("replyUser")
    private ReplyUserBean replyUser;
    /**
     * 被回复者
     */
    @SerializedName("beReplyUser")
    private BeReplyUserBean beReplyUser;

    public BeReplyUserBean getBeReplyUser() {
        return beReplyUser;
    }

    public void setBeReplyUser(BeReplyUserBean beReplyUser) {
        this.beReplyUser = beReplyUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Kept as an int. The activity treats 1 as liked and any other value as not liked, and the
     * value is 0 when the key is missing.
     */
    public int getIsZan() {
        return isZan;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    /**
     * The activity raises or lowers this by one in place after each successful like toggle.
     */
    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * The activity calls getGuid on this for profile clicks and for reply targets, so each row it
     * shows needs a replyUser.
     */
    public ReplyUserBean getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(ReplyUserBean replyUser) {
        this.replyUser = replyUser;
    }

    /**
     * sex keeps the raw int from the JSON and is 0 when the key is absent; BeReplyUserBean has no
     * such field.
     */
    public static class ReplyUserBean {
        /**
         * 图片
         */
        @SerializedName("image")
        private String image;
        /**
         * 名称
         */
        @SerializedName("name")
        private String name;
        /**
         * 回复者uid
         */
        @SerializedName("guid")
        private String guid;
        /**
         * 性别
         */
        @SerializedName("sex")
        private int sex;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }

    /**
     * Has the same shape as ReplyUserBean minus sex, but it is a separate type, so the two cannot
     * be used in place of each other.
     */
    public static class BeReplyUserBean {
        /**
         * 图片
         */
        @SerializedName("image")
        private String image;
        /**
         * 名称
         */
        @SerializedName("name")
        private String name;
        /**
         * 被回复者uid
         */
        @SerializedName("guid")
        private String guid;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
