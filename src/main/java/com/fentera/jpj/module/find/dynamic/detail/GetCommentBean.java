/*
 * Gson model of one comment: each field is filled from the JSON key named in its SerializedName
 * annotation, the author nests as UserBean and replies as a list of ReplyBean. The getters and
 * setters only read and write their fields, with no checks or conversion.
 */
package com.fentera.jpj.module.find.dynamic.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCommentBean {

    @SerializedName("guid")
    private String guid;
    @SerializedName("user")
    private UserBean user;
    @SerializedName("comment")
    private String comment;
    @SerializedName("date")
    private String date;
    /**
     * Number of replies as an int; when the key is absent it stays 0.
     */
    @SerializedName("replyCount")
    private int replyCount;
    /**
     * An int flag rather than a boolean, so the JSON must carry a number here; when the key is
     * absent it reads 0.
     */
    @SerializedName("isZan")
    private int isZan;
    /**
     * Plain int count with no lower bound enforced; setLikeNum stores whatever it is given.
     */
    @SerializedName("likeNum")
    private int likeNum;
    /**
     * Null when the key is absent, since Gson sets only the fields it finds and this one has no
     * initializer.
     */
    @SerializedName("reply")
    private List<ReplyBean> reply;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getIsZan() {
        return isZan;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public void setReply(List<ReplyBean> reply) {
        this.reply = reply;
    }

    /**
     * Comment author; the JSON keys name and image map to fields of the same names, and sex is
     * read as an int.
     */
    public static class UserBean {

        @SerializedName("userGuid")
        private String userGuid;
        @SerializedName("name")
        private String name;
        @SerializedName("sex")
        private int sex;
        @SerializedName("image")
        private String image;

        public String getUserGuid() {
            return userGuid;
        }

        public void setUserGuid(String userGuid) {
            this.userGuid = userGuid;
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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * One reply holding only its content and a name, both taken as plain strings.
     */
    public static class ReplyBean {

        @SerializedName("content")
        private String content;
        @SerializedName("name")
        private String name;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
