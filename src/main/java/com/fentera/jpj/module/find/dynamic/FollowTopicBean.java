/*
 * Models a response that Gson fills with one list of user avatar entries and two lists of topic
 * records. Every field is bound to its JSON key by @SerializedName, so renaming a Java field
 * leaves parsing intact but changing an annotation string breaks it. Lists and strings missing
 * from the JSON stay null, and ints stay 0. The nested classes hold no logic, and callers reach
 * them only through plain getters and setters.
 */
package com.fentera.jpj.module.find.dynamic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowTopicBean {
    /**
     * userImage
     */
    @SerializedName("userImage")
    private List<ImageBean> userImage;
    /**
     * topic
     */
    @SerializedName("topic")
    private List<TopicBean> topic;
    /**
     * userLikeTopic
     */
    @SerializedName("userLikeTopic")
    private List<TopicBean> userLikeTopic;

    /**
     * topic and userLikeTopic share the TopicBean type, so both lists carry the full topic record
     * with parent, level and post count. Either list is null when its key is absent from the JSON.
     */
    public List<TopicBean> getTopic() {
        return topic;
    }

    public void setTopic(List<TopicBean> topic) {
        this.topic = topic;
    }

    public List<ImageBean> getUserImage() {
        return userImage;
    }

    public void setUserImage(List<ImageBean> userImage) {
        this.userImage = userImage;
    }

    /**
     * Items here are parsed as TopicBean, not as the nested UserLikeTopicBean, so they also expose
     * sort, level and count.
     */
    public List<TopicBean> getUserLikeTopic() {
        return userLikeTopic;
    }

    public void setUserLikeTopic(List<TopicBean> userLikeTopic) {
        this.userLikeTopic = userLikeTopic;
    }

    /**
     * One topic record. parentGuid and level place it in a hierarchy, and sort is an ordering key
     * sent in the JSON; this class stores these values but never sorts or links anything itself.
     */
    public static class TopicBean {
        @SerializedName("guid")
        private String guid;
        @SerializedName("parentGuid")
        private String parentGuid;
        @SerializedName("title")
        private String title;
        @SerializedName("image")
        private String image;
        @SerializedName("sort")
        private int sort;
        @SerializedName("content")
        private String content;
        /**
         * subTopics is typed Object, so Gson fills it with whatever JSON shape arrives, such as
         * lists and maps rather than TopicBean objects. Callers must cast or re-parse it before
         * use.
         */
        @SerializedName("subTopics")
        private Object subTopics;
        @SerializedName("level")
        private int level;
        /**
         * 话题下的帖子数量
         */
        @SerializedName("count")
        private String count;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * count is a String rather than a number, so any caller that needs arithmetic must parse
         * it and handle null or non-numeric text.
         */
        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        /**
         * 标签guid
         */
        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        /**
         * 标签小图片
         */
        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * 标签等级
         */
        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * *父标签
         */
        public String getParentGuid() {
            // Holds another topic's guid as a plain string; nothing here resolves it to a
            // TopicBean.
            return parentGuid;
        }

        public void setParentGuid(String parentGuid) {
            this.parentGuid = parentGuid;
        }

        /**
         * *标签排序
         */
        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * *子标签
         */
        public Object getSubTopics() {
            return subTopics;
        }

        public void setSubTopics(Object subTopics) {
            this.subTopics = subTopics;
        }

        /**
         * *标签标题
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A slimmer topic shape with only image, guid, title and content, and without sort, level,
     * parentGuid or count.
     */
    public static class UserLikeTopicBean {
        @SerializedName("image")
        private String image;
        /**
         * 标签uid
         */
        @SerializedName("guid")
        private String guid;
        /**
         * 标签名称
         */
        @SerializedName("title")
        private String title;
        /**
         * 标签描述
         */
        @SerializedName("content")
        private String content;

        /**
         * 标签小图
         */
        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * *用户标签uid
         */
        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        /**
         * *标签名称
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * *标签描述
         */
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * One user avatar entry. sex keeps the raw int from the JSON and is 0 when the key is missing.
     */
    public static class ImageBean {
        /**
         * 用户头像
         */
        @SerializedName("image")
        private String image;
        /**
         * 用户uid
         */
        @SerializedName("guid")
        private String guid;
        /**
         * 用户性别
         */
        @SerializedName("sex")
        private int sex;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
