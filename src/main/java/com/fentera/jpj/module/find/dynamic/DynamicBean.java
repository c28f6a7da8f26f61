/*
 * Gson-mapped model of a single feed post, with nested types for the author, the video, the
 * comment and each topic. @SerializedName binds each field to its JSON key, and several keys
 * differ from the field names, so renaming a field does not change the wire format, but changing
 * an annotation does. Counts arrive and stay as strings. The liked flag carries no annotation and
 * is otherwise set only through setLiked.
 */
package com.fentera.jpj.module.find.dynamic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicBean {
    @SerializedName("guid")
    private String guid; //String

    @SerializedName("title")
    private String title; //String

    /**
     * Filled from the JSON key "image", not "images"; thumbs likewise comes from "thumb".
     */
    @SerializedName("image")
    private List<String> images; //array

    @SerializedName("thumb")
    private List<String> thumbs; //array

    @SerializedName("topic")
    private List<TopicBean> topics; //array

    /**
     * Read from "isVideo"; its setter is named setVideo.
     */
    @SerializedName("isVideo")
    private boolean isVideo;

    /**
     * Read from "isZan" as an int, not a boolean, and exposed through getZan and setZan.
     */
    @SerializedName("isZan")
    private int zan;

    /**
     * The nested object comes from "video", and inside it VideoBean reads its own "video" key into
     * url.
     */
    @SerializedName("video")
    private VideoBean videoInfo;

    /**
     * Kept as a String exactly as received, as is commentCount, so any arithmetic needs parsing
     * first.
     */
    @SerializedName("likeNum")
    private String likeNum;

    @SerializedName("commentCount")
    private String commentCount;

    @SerializedName("user")
    private UserBean user;

    @SerializedName("comment")
    private CommentBean comment;

    /**
     * Boxed, so a missing "state" key leaves null rather than 0.
     */
    @SerializedName("state")
    private Integer state;

    private boolean liked = false;

    public CommentBean getComment() {
        return comment;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getGuid() {
        return guid;
    }

    public List<String> getImages() {
        return images;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public Integer getState() {
        return state;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public String getTitle() {
        return title;
    }

    public List<TopicBean> getTopics() {
        return topics;
    }

    public UserBean getUser() {
        return user;
    }

    public VideoBean getVideoInfo() {
        return videoInfo;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getZan() {
        return zan;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setVideoInfo(VideoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setZan(int dian) {
        this.zan = dian;
    }

    /**
     * Author data: nickname comes from "name", avatar from "image", and sex is an int code.
     */
    public static class UserBean{
        @SerializedName("name")
        private String nickname;
        @SerializedName("image")
        private String avatar;
        @SerializedName("userGuid")
        private String userGuid;
        @SerializedName("sex")
        private int sex;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getUserGuid() {
            return userGuid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUserGuid(String userGuid) {
            this.userGuid = userGuid;
        }
    }

    /**
     * Video data: url comes from "video", cover from "image", and playNum is an int.
     */
    public static class VideoBean{
        @SerializedName("video")
        private String url;
        @SerializedName("image")
        private String cover;
        @SerializedName("playNum")
        private int playNum;

        public String getCover() {
            return cover;
        }

        public int getPlayNum() {
            return playNum;
        }

        public String getUrl() {
            return url;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setPlayNum(int playNum) {
            this.playNum = playNum;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Has no fields, so a "comment" object deserializes into an instance that holds no data.
     */
    public static class CommentBean{
    }

    /**
     * Topic attached to a post: guid and title are read from keys of the same names.
     */
    public static class TopicBean{
        @SerializedName("guid")
        private String guid;
        @SerializedName("title")
        private String title;

        public String getGuid() {
            return guid;
        }

        public String getTitle() {
            return title;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
