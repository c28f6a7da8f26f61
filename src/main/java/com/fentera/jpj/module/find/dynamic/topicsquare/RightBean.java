/*
 * Plain data holder for one topic entry, filled by Gson from JSON: each annotated field is read
 * from the key named in its @SerializedName. The enabled flag is set on the client side by the
 * topic screen after loading.
 */
package com.fentera.jpj.module.find.dynamic.topicsquare;

import com.google.gson.annotations.SerializedName;

public class RightBean {

    @SerializedName("content")
    private String content;
    @SerializedName("count")
    private String count;
    @SerializedName("guid")
    private String guid;
    @SerializedName("image")
    private String image;
    /**
     * Stored as a number; the topic screen treats 0 as not followed and anything else as followed,
     * and writes 1 or 0 after a follow or unfollow call.
     */
    @SerializedName("isLike")
    private int like;
    @SerializedName("parentGuid")
    private Object parentGuid;
    @SerializedName("sort")
    private int sort;
    @SerializedName("title")
    private String title;

    private boolean enabled = true;

    public String getContent() {
        return content;
    }

    public String getCount() {
        return count;
    }

    public String getGuid() {
        return guid;
    }

    public String getImage() {
        return image;
    }

    public int getLike() {
        return like;
    }

    public Object getParentGuid() {
        return parentGuid;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setParentGuid(Object parentGuid) {
        this.parentGuid = parentGuid;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
