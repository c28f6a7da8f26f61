/*
 * Holds a topic's detail as Gson reads it: description text, post count, image URL under the
 * "image" key, follow flag and name, each with a getter and setter. The follow flag's getter is
 * isLike() and its setter is setLike.
 */
package com.fentera.jpj.module.find.dynamic.topicdetail;

import com.google.gson.annotations.SerializedName;

public class TopicDetailBean {
    @SerializedName(value = "content")
    private String content;

    @SerializedName(value = "count")
    private int count;

    @SerializedName(value = "image")
    private String imageUrl;

    /**
     * TopicDetailActivity treats 1 as followed and any other value as not followed; a missing key
     * leaves 0.
     */
    @SerializedName(value = "isLike")
    private int isLike;

    @SerializedName(value = "name")
    private String name;

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int isLike() {
        return isLike;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLike(int like) {
        isLike = like;
    }

    public void setName(String name) {
        this.name = name;
    }
}
